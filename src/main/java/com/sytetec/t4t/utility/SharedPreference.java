/*
 * Reads and writes string values in the app's default shared preferences file.
 */
package com.sytetec.t4t.utility;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stores the app's string settings (UserID, Language, ...) in the default shared preferences.
 */
public class SharedPreference {

	/**
	 * Returns the stored value, or "" when none is stored.
	 */
	public static String getSharedPreferenceValue(Context context, String key) {
		// The "" default makes a missing key and a stored empty string look the same to callers.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void storeSharedPreferenceValue(Context context, String key, String value) {
		// commit writes synchronously, so a read right after this call sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}
}
