/*
 * Builds the contact screen from the home activity's contact object. It sets the title, copies
 * address, fax, email and website into text views, and turns the phone string into one tappable
 * view per number. The numbers are split on "/" and laid out in the lnrTel row with a "/"
 * separator view between neighbours, and tapping one starts a call intent for that number. When
 * contact is null, the inflated layout is returned with no data and the title is left unchanged.
 */
package com.sytetec.t4t.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;

public class ContactsFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {// Get our layout which we want to
										// display in our Fragment
		HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.CONTACTS);
		View rootView = inflater.inflate(R.layout.contact_us, container, false);

		// Contact
		if (HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact != null) {
			// Contact Header Title
			if (HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.name
					.equalsIgnoreCase(HomeScreenActivity.HOME_SCREEN_ACTIVITY
							.getResources().getString(R.string.about_us))) {
				// A name matching the about_us string, ignoring case, gives the title contact_us
				// plus us. Any other name follows contact_us, so "Store" gives "<contact_us>
				// Store".
				HomeScreenActivity.HOME_SCREEN_ACTIVITY
						.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY
								.getResources()
								.getString(R.string.contact_us)
								+ " "
								+ HomeScreenActivity.HOME_SCREEN_ACTIVITY
										.getResources().getString(R.string.us));
			} else {
				HomeScreenActivity.HOME_SCREEN_ACTIVITY
						.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY
								.getResources().getString(R.string.contact_us)
								+ " "
								+ HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.name);
			}

			// Address
			TextView txtAddress = (TextView) rootView
					.findViewById(R.id.txtAddress);

			LinearLayout lnrTel = (LinearLayout) rootView
					.findViewById(R.id.lnrTel);

			// fax
			TextView txtFax = (TextView) rootView.findViewById(R.id.txtfax);

			// Email
			TextView txtEmail = (TextView) rootView.findViewById(R.id.txtEmail);

			// Website
			TextView txtWebsite = (TextView) rootView
					.findViewById(R.id.txtWebsite);

			txtAddress.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.address);
			txtFax.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.fax);
			txtEmail.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.email);
			txtWebsite.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.url);

			// In the split pattern "/" has no special meaning, so "111/222" gives two entries.
			// Trailing empty pieces are dropped, and a string with no "/" gives one entry holding
			// the whole string.
			String[] phones = HomeScreenActivity.HOME_SCREEN_ACTIVITY.contact.phone
					.split("/");

			for (int i = 0; i < phones.length; i++) {
				// txtPhone is final so the click listener below can read this view's own text when
				// it is tapped.
				final TextView txtPhone = new TextView(
						HomeScreenActivity.HOME_SCREEN_ACTIVITY);
				txtPhone.setText(phones[i]);
				txtPhone.setTextColor(Color.BLACK);

				txtPhone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						// trim removes spaces left around the "/" in the source, so "111 / 222"
						// still dials "111" and "222".
						callIntent.setData(Uri.parse("tel:"
								+ txtPhone.getText().toString().trim()));
						// ACTION_CALL places the call straight away instead of opening the dialer,
						// and on Android it needs the CALL_PHONE permission.
						startActivity(callIntent);
					}
				});

				lnrTel.addView(txtPhone);

				// A separator follows every number but the last: with three numbers, i = 0 and i =
				// 1 each add one, and i = 2 adds none.
				if (phones.length - 1 > i) {
					TextView spliter = new TextView(
							HomeScreenActivity.HOME_SCREEN_ACTIVITY);
					spliter.setText("/");
					spliter.setTextColor(Color.BLACK);
					lnrTel.addView(spliter);
				}
			}
		}
		return rootView;
	}
	
}
