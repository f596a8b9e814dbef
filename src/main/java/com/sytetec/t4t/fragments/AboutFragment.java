/*
 * Shows the about-us screen. onCreateView tags the home activity with the ABOUT_US fragment code,
 * inflates the layout, and then loadAboutUs fills it from the activity's aboutUs object: HTML into
 * the WebView, a title built from the name, and the company image through the activity's image
 * loader. All data is read from the static HOME_SCREEN_ACTIVITY instance, so that activity must
 * exist with aboutUs loaded before this fragment draws.
 */
package com.sytetec.t4t.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;

public class AboutFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {// Get our layout which we want to
										// display in our Fragment
		HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.ABOUT_US);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.about_us, container, false);
		loadAboutUs(rootView);
		return rootView;
	}

	void loadAboutUs(View rootView) {
		try {
			WebView webData = (WebView) rootView.findViewById(R.id.webData);
			webData.setScrollbarFadingEnabled(true);
			// With a base URL the HTML is taken as it is, not as URL-encoded text.
			webData.loadDataWithBaseURL(null,
					HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs.about_us,
					"text/html", "UTF-8", null);

			// If the name matches the about_us string, ignoring case, it becomes the title alone;
			// any other name gets the about string in front, so "Store" gives "<about> Store".
			if (HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs.about_us_name
					.equalsIgnoreCase(HomeScreenActivity.HOME_SCREEN_ACTIVITY
							.getResources().getString(R.string.about_us))) {
				HomeScreenActivity.HOME_SCREEN_ACTIVITY
						.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs.about_us_name);
			} else {
				HomeScreenActivity.HOME_SCREEN_ACTIVITY
						.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY
								.getResources().getString(R.string.about)
								+ " "
								+ HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs.about_us_name);
			}

			ImageView imgCompany = (ImageView) rootView
					.findViewById(R.id.imgCompany);
			// The image starts empty and is filled when the loader delivers the picture for
			// about_us_image.
			imgCompany.setImageDrawable(null);
			if (HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs != null) {
				HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader
						.DisplayImage(
								HomeScreenActivity.HOME_SCREEN_ACTIVITY.aboutUs.about_us_image,
								imgCompany);
			}
		} catch (Exception e) {
			// Any failure here only prints the trace, and onCreateView still returns the view with
			// whatever was set before the throw.
			e.printStackTrace();
		}
	}
}
