package com.sytetec.t4t.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;

public class InfoFragment  extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {// Get our layout which we want to
										// display in our Fragment
		HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.HOW_TO_USE);
		View rootView = inflater.inflate(R.layout.info, container, false);

		// Errors are printed, and the layout is still returned even if its title or content is
		// missing.
		try {
			HomeScreenActivity.HOME_SCREEN_ACTIVITY
					.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.how_to_use));
			
			WebView webData = (WebView) rootView.findViewById(R.id.webData);
			webData.setScrollbarFadingEnabled(true);
			// The HTML comes from howToUse.howtouse on the activity; if that is null, the catch
			// below takes it. With a base URL the HTML is taken as it is, not as URL-encoded text.
			webData.loadDataWithBaseURL(null, HomeScreenActivity.HOME_SCREEN_ACTIVITY.howToUse.howtouse,
					"text/html", "UTF-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

}
