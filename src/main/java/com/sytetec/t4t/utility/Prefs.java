/*
 * Keeps two 0/1 flags, "tab" and "page", in the private "MyPref" preferences. Set methods store 1
 * and reset methods store 0, each committing at once. The get methods return true only for a
 * stored 1; an absent key reads as 0.
 */
package com.sytetec.t4t.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Prefs {
	SharedPreferences pref;
	/**
	 * One editor, created in the constructor, is reused by every write method.
	 */
	SharedPreferences.Editor editor;

	public Prefs(Context context) {
		// SharedPreferences
		pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);

		// Editor for Shared preferences
		editor = pref.edit();
	}

	public void resetTab() {
		editor.putInt("tab", 0);
		// commit writes synchronously and reports success as a boolean, which is not checked here.
		editor.commit();
	}

	public void setTab() {
		editor.putInt("tab", 1);
		editor.commit();
	}

	public boolean getTAb() {
		if ((pref.getInt("tab", 0)) == 1) {
			Log.d("yoyo", "a true");
			return true;
		} else {
			Log.d("yoyo", "a flase");
			return false;
		}
	}

	public void resetPage() {
		editor.putInt("page", 0);
		editor.commit();
	}

	public void setPage() {
		editor.putInt("page", 1);
		editor.commit();
	}

	public boolean getPage() {
		if ((pref.getInt("page", 0)) == 1) {
			Log.d("yoyo", "page true");
			return true;
		} else {
			Log.d("yoyo", "page flase");
			return false;
		}
	}

}
