/*
 * Shows the terms screen: it marks the activity as showing terms, sets a title by stored language,
 * and renders the HTML string held by the activity's terms object in a WebView from the shared
 * info layout.
 */
package com.sytetec.t4t.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.utility.SharedPreference;

public class TermsFragment extends Fragment {

    public TermsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.TERMS);

        View rootView = inflater.inflate(R.layout.info, container, false);
        String title=HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.terms_and_conditions);
        String language= SharedPreference.getSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY,"Language");
        // With stored language "en" the title is a fixed English string; any other stored value
        // uses the resource string.
        if(language.equals("en")){
            title ="Terms & Conditions";
        }
        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(title);

        // Any failure while loading the WebView only prints a stack trace; the view is still
        // returned, so the screen opens either way.
        try{
            WebView webData=(WebView)rootView.findViewById(R.id.webData);
            webData.setScrollbarFadingEnabled(true);
            // With a base URL the HTML is taken as it is, not as URL-encoded text, so "#" and "%" stay.
            webData.loadDataWithBaseURL(null, HomeScreenActivity.HOME_SCREEN_ACTIVITY.terms.terms,"text/html", "UTF-8", null);

        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }
}
