/*
 * Builds the settings screen inside the home activity's main container and wires each entry to its
 * action. On creation it marks the activity as showing settings, then shows a sign-in or a
 * sign-out entry depending on whether a user ID is stored in shared preferences; signing out
 * clears that ID and redraws the same entry in place. The language entry opens a two-choice dialog
 * whose preselected index is kept in the selected field and compared with the tapped index before
 * the activity is asked to change locale. The how-to-use and sign-in entries swap this fragment
 * out of the main container, and five image buttons share one listener that opens a fixed web
 * address each.
 */
package com.sytetec.t4t.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.utility.SharedPreference;

public class SettingFragment extends Fragment {



    public SettingFragment() {
    }

    /**
     * Index preselected in the language dialog, 0 for English and 1 for the other choice;
     * showChangeLanguageScreen sets it and the choice listener compares the tapped index against
     * it.
     */
    int selected=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tells the activity which screen is in front; every fragment in this package does this
        // first in onCreateView.
        HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.SETTINGS);

        View rootView = inflater.inflate(R.layout.settings_fragment, container, false);

        // Runs before the view is returned; it decides both the look of the sign-in entry and its
        // click action from the stored user ID.
        performSignInSignOut(rootView);

        fb_btn=(ImageView)rootView.findViewById(R.id.fb_btn);
        insta_btn=(ImageView)rootView.findViewById(R.id.ig_btn);
        gplus_btn=(ImageView)rootView.findViewById(R.id.gp_btn);
        twtr_btn=(ImageView)rootView.findViewById(R.id.tr_btn);
        yt_btn=(ImageView)rootView.findViewById(R.id.yt_btn);


        // One shared listener serves all five buttons and picks the address by the clicked view's
        // id.
        fb_btn.setOnClickListener(listener);
        insta_btn.setOnClickListener(listener);
        gplus_btn.setOnClickListener(listener);
        twtr_btn.setOnClickListener(listener);
        yt_btn.setOnClickListener(listener);

        LinearLayout wrap_change_language=(LinearLayout)rootView.findViewById(R.id.wrap_change_language);
        wrap_change_language.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeLanguageScreen();
            }
        });

        LinearLayout wrap_how_to_use=(LinearLayout)rootView.findViewById(R.id.wrap_how_to_use);
        wrap_how_to_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open how to use screen.

                HomeScreenActivity.HOME_SCREEN_ACTIVITY.setFragmentCode(HomeScreenActivity.IFragmentCode.HOW_TO_USE);


                // The transaction replaces whatever is in lnrMainFragment and is not added to the
                // back stack.
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .replace(R.id.lnrMainFragment, new InfoFragment())
                        .commit();
            }
        });



        return rootView;
    }

    /**
     * Reads the stored "UserID", where an empty string counts as signed out. Each call replaces
     * the click listener on wrap_signin, so calling it again after signing out turns the entry
     * back into a sign-in entry without rebuilding the screen.
     */
    private void performSignInSignOut(View rootView){

        String userID= SharedPreference.getSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY, "UserID");

        LinearLayout wrap_signin =(LinearLayout)rootView.findViewById(R.id.wrap_signin);
        ImageView imgSignSign=(ImageView)rootView.findViewById(R.id.imgSignSign);
        TextView btnSignIn=(TextView)rootView.findViewById(R.id.btnSignIn);

        // After a sign-out has stored "", the second call takes this branch and shows the combined
        // sign-up/sign-in label.
        if(userID.equals("")){

            imgSignSign.setImageResource(R.drawable.signin);
            btnSignIn.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.sign_up) +"/" + HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.sign_in));
            wrap_signin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tabs are hidden before opening SignInSignUpFragment with type 1, so it
                    // starts on the sign-in form; on success that fragment puts a fresh
                    // SettingFragment back into the same container.
                    HomeScreenActivity.HOME_SCREEN_ACTIVITY.hideTabsForPromotion();
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.lnrMainFragment, new SignInSignUpFragment(1))
                            .commit();

                }
            });
        }else{

            imgSignSign.setImageResource(R.drawable.signout);
            btnSignIn.setText(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.sign_out));

            wrap_signin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sign out the user and refresh the sign in / sign out entry.

                    SharedPreference.storeSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY,"UserID","");

                    Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY, HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.successfully_sign_out), Toast.LENGTH_SHORT).show();
                    // Re-running on the same rootView swaps image, label and listener; the stored
                    // ID is already empty, so the sign-in branch is taken.
                    performSignInSignOut(rootView);
                }
            });
        }



    }

    /**
     * Shows a single-choice dialog with English at index 0 and the Arabic string at index 1, with
     * the stored language preselected.
     */
    private void showChangeLanguageScreen() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(HomeScreenActivity.HOME_SCREEN_ACTIVITY);
        builderSingle.setIcon(android.R.drawable.ic_dialog_info);
        builderSingle.setTitle(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.choose_language));

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(HomeScreenActivity.HOME_SCREEN_ACTIVITY, R.layout.dialog_item);


        arrayAdapter.add("English");
        arrayAdapter.add(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.arabic));

        // Preselect the stored language (English when none is stored).

        String current=SharedPreference.getSharedPreferenceValue(HomeScreenActivity.HOME_SCREEN_ACTIVITY,"Language");
        if(current.equals("")){
            current="en";
        }

        // Any stored value other than "en" preselects index 1, e.g. "ar" gives 1, while "" was
        // turned into "en" above and gives 0.
        if(current.equals("en")){
            selected=0;
        }else {
            selected=1;
        }


        // Cancel only closes the dialog; nothing here touches the stored language.
        builderSingle.setNegativeButton(HomeScreenActivity.HOME_SCREEN_ACTIVITY.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setSingleChoiceItems(arrayAdapter, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String language="en";

                if(which==1) { //Arabic
                    language="ar";
                }

                // Tapping the already selected entry only closes the dialog; a different index
                // asks the activity to switch to "en" or "ar", passing this fragment along.
                if(which!=selected) {

                    HomeScreenActivity.HOME_SCREEN_ACTIVITY.setLocale(language,SettingFragment.this);
                }
                dialog.dismiss();
            }
        });


        builderSingle.show();
    }


    ImageView fb_btn,insta_btn,gplus_btn,twtr_btn,yt_btn;
    /**
     * Shared by the five image buttons; intent and uri are fields of the listener, overwritten on
     * every click, so nothing carries over between clicks.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        Intent intent;//Declare outside onclick listner
        Uri uri;

        @Override
        public void onClick(View view) {
            // Each case opens its fixed address with ACTION_VIEW, so the system chooses which app
            // handles the URI; an id not listed here does nothing.
            switch(view.getId()){
                case R.id.fb_btn:uri = Uri.parse("https://www.facebook.example/pages/SampleBrand/100000000000000");
                                 intent = new Intent(Intent.ACTION_VIEW, uri);
                                 startActivity(intent);
                                 break;
                case R.id.ig_btn: uri = Uri.parse("https://instagram.example/samplebrand/");
                                  intent = new Intent(Intent.ACTION_VIEW, uri);
                                  startActivity(intent);
                                  break;
                case R.id.gp_btn: uri = Uri.parse("https://plus.google.example/+SampleBrand/about");
                                  intent = new Intent(Intent.ACTION_VIEW, uri);
                                  startActivity(intent);
                                  break;
                case R.id.tr_btn: uri = Uri.parse("https://twitter.example/samplebrand");
                                  intent = new Intent(Intent.ACTION_VIEW, uri);
                                  startActivity(intent);
                                  break;
                case R.id.yt_btn: uri = Uri.parse("https://www.youtube.example/c/samplebrand");
                                  intent = new Intent(Intent.ACTION_VIEW, uri);
                                  startActivity(intent);
                                  break;
            }
        }
    };


}
