/*
 * Runs once at launch: reads the stored Language setting, makes it the default locale and the
 * resources' locale, and rebuilds SouqBookSystem's API URLs for that language. It then hands over
 * to HomeScreenActivity and closes itself.
 */
package com.sytetec.t4t;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sytetec.t4t.system.SouqBookSystem;
import com.sytetec.t4t.utility.SharedPreference;

import java.util.Locale;

/**
 * The launcher, and the restart target of HomeScreenActivity.setLocale: applies the stored
 * language to the resources and the API URLs, then opens the home screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lang = SharedPreference.getSharedPreferenceValue(this, "Language");
        // An empty value means no language was ever chosen, so the device's own locale stays.
        if (!lang.equals("")) {
            Locale myLocale = new Locale(lang);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
            // The application context is updated as well, so resources read through it use the
            // same language as this activity's.
            getApplicationContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        // Must come after the locale change, because the rebuilt URLs carry the chosen language,
        // such as sel_lang=ar in BASE_DATA_URL.
        SouqBookSystem.RebuildAllAPIs(this);
        startActivity(new Intent(this, HomeScreenActivity.class));
        // Finishing keeps this blank screen out of the back stack, so Back from the home screen
        // does not return here.
        finish();
    }
}
