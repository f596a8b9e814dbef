/*
 * Builds a map view centred on the static latitude and longitude, with one marker titled by the
 * home screen's contact name. A directions button passes the same point to another app as a geo
 * link. The hosted MapView receives each fragment lifecycle call, from onCreate through
 * onDestroyView.
 */
package com.sytetec.t4t.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;

/**
 * Shows the open mall or shop on a map. MainFragment and VisitShopFragment set latitude and
 * longitude when a place opens.
 */
public class MapFragment extends Fragment {

	/**
	 * Static and shared by every instance; both read as 0 until set, which would put the marker at
	 * 0,0.
	 */
	public static float latitude, longitude;
	MapView mapView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.map, container, false);
		mapView = (MapView) rootView.findViewById(R.id.mapView);
		// MapView only works when the fragment forwards its lifecycle to it; this onCreate pairs
		// with the onResume, onPause, onDestroyView and onLowMemory calls below.
		mapView.onCreate(savedInstanceState);
		// The marker's point is fixed here, but the button below reads the fields again at click
		// time. A later change therefore moves the directions but not the marker.
		final LatLng place = new LatLng(latitude, longitude);
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				// With no contact set yet, the marker gets an empty title instead of failing.
				String name = HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact != null
						? HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.name : "";
				googleMap.addMarker(new MarkerOptions().position(place).title(name));
				// Zoom level 15 gives a fixed street-level close-up around the place.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
			}
		});
		rootView.findViewById(R.id.btnDirection).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The device's maps app takes the coordinates from a geo: link.
				Uri uri = Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		// The map pauses before the fragment itself, the reverse of onResume, where the fragment
		// resumes first.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}
}
