/*
 * Inflates the legend layout, titles the home screen with the legend string, and loads into its
 * image view the URL that MainFragment.CHILD_LEGEND_IMAGE holds.
 */
package com.sytetec.t4t.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;

/**
 * Shows the legend image of the shop opened last.
 */
public class LegendFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.legend, container, false);
		HomeScreenActivity.HOME_SCREEN_ACTIVITY.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY
				.getResources().getString(R.string.legend));
		ImageView legendImage = (ImageView) rootView.findViewById(R.id.imageView1);
		// The URL is a static field read only when the view is created, so it must be set before
		// this fragment is shown.
		HomeScreenActivity.HOME_SCREEN_ACTIVITY.imageLoader.DisplayImage(
				MainFragment.CHILD_LEGEND_IMAGE, legendImage);
		return rootView;
	}
}
