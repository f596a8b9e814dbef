/*
 * Posts a product review under the user's Facebook identity. createFacebookSession stores the
 * review text, progress bar, list adapter and item id, then logs in through the SDK's Facebook
 * class. Once logged in, getProfileInformation reads the user's id and name from the Graph "me"
 * request and starts CommentUsingFaceBook with the item id, name, picture URL and review. That
 * task submits the review through SouqBookSystem on a background thread, and on a reply containing
 * "success" it appends a new row to the adapter. A login error or cancel, and the end of the
 * submission, hide the progress bar.
 */
package com.sytetec.t4t.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.sytetec.t4t.HomeScreenActivity;
import com.sytetec.t4t.R;
import com.sytetec.t4t.adapter.ReviewListAdapter;
import com.sytetec.t4t.items.ReviewListItem;
import com.sytetec.t4t.system.SouqBookSystem;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.facebook.model.GraphUser;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceBook {
	private static final String CACHE_NAME_FORMAT = "TokenCache%d";
	private static final String SHOWING_SETTINGS_KEY = "Showing settings";

	private static final String TOKEN_CACHE_NAME_KEY = "TokenCacheName";
	private static final String CACHE_USER_ID_KEY = "SwitchUserSampleUserId";
	private static final String CACHE_USER_NAME_KEY = "SwitchUserSampleUserName";
	private SessionLoginBehavior loginBehavior;

	private Session currentSession;
	private AsyncFacebookRunner mAsyncRunner;
	private Facebook facebook;

	private static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";

	private SharedPreferencesTokenCachingStrategy tokenCache;
	private Session.StatusCallback sessionStatusCallback;

	/**
	 * These four fields are set by createFacebookSession and read later by the login callbacks and
	 * the submit task, so that call must come first.
	 */
	private String review;
	private ProgressBar progressBar;
	private ReviewListAdapter reviewListAdapter;
	private String id;

	public void createFacebookSession(String review, ProgressBar progressBar,
			ReviewListAdapter reviewListAdapter, String id) {
		this.review = review;
		this.progressBar = progressBar;
		this.reviewListAdapter = reviewListAdapter;
		this.id = id;

		loginFacebook();
	}

	/**
	 * Login to facebook
	 */
	private void loginFacebook() {
		// A new Facebook object is made on each login, and this class gives it no token before
		// isSessionValid is checked.
		facebook = new Facebook(FACEBOOK_APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(facebook);

		if (!facebook.isSessionValid()) {

			// authorize asks for the email, publish_stream and read_stream permissions, and the
			// result arrives in LoginDialogListener.
			facebook.authorize(HomeScreenActivity.HOME_SCREEN_ACTIVITY,
					new String[] { "email", "publish_stream", "read_stream" },
					new LoginDialogListener());

		} else {
			// On this path getProfileInformation runs on the calling thread, unlike the login
			// path, which starts a new thread for it.
			getProfileInformation();
		}
	}

	/**
	 * onComplete goes on to read the profile; failure, error and cancel hide the progress bar and
	 * all show the same generic toast.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			try {
				// The profile request goes over the network, so it runs off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getProfileInformation();
					}
				}).start();
			} catch (Exception error) {
				// Only a failure to start the thread lands here, because errors inside
				// getProfileInformation are caught there.
				Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,
						error.toString(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(
					HomeScreenActivity.HOME_SCREEN_ACTIVITY,
					"Something went wrong. Please try again.",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(DialogError error) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(
					HomeScreenActivity.HOME_SCREEN_ACTIVITY,
					"Something went wrong. Please try again.",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(
					HomeScreenActivity.HOME_SCREEN_ACTIVITY,
					"Something went wrong. Please try again.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Blocking: facebook.request does network I/O on the calling thread. getString throws
	 * JSONException when id or name is missing, and any caught exception ends the method after
	 * printing it, before the submit task starts.
	 */
	public void getProfileInformation() {
		try {
			JSONObject profile = Util.parseJson(facebook.request("me"));
			Log.e("Profile", profile + "");
			final String mUserId = profile.getString("id");
			final String mUserName = profile.getString("name");
			// The email is only shown, so a profile without one still submits the review.
			final String mUserEmail = profile.optString("email");
			final String fb_fullname = mUserName;
			// The picture URL is built from the user id with type=large, so id 123 ends in
			// "/123/picture?type=large". It is stored with the review as the reviewer image.
			final String fb_img = "https://graph.facebook.com/" + mUserId
					+ "/picture?type=large";

			// Order matters: CommentUsingFaceBook reads index 0 as the item id, 1 as the name, 2
			// as the image URL and 3 as the review. It uses them both for the submit call and for
			// the new list row.
			String[] data = { id, fb_fullname, fb_img, review };
			new CommentUsingFaceBook().execute(data);

			// Toasts must be shown from the UI thread, and this method can run on the worker
			// thread started in onComplete.
			HomeScreenActivity.HOME_SCREEN_ACTIVITY.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.e("FaceBook_Profile", mUserId + "\n" + mUserName
							+ "\n" + mUserEmail);
					Toast.makeText(HomeScreenActivity.HOME_SCREEN_ACTIVITY,
							"Name: " + mUserName + "\nEmail: " + mUserEmail,
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (FacebookError e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reacts only to the session held in currentSession: an opened state calls fetchUserInfo, and
	 * a closed state does nothing.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		Log.i("SessionState", "Received fb response " + session);
		if (currentSession == session) {
			if (state.isOpened()) {
				fetchUserInfo();
			} else if (state.isClosed()) {
			}
		}
	}

	/**
	 * Sends an asynchronous Graph "me" request only while currentSession is open. The callback
	 * checks that the reply belongs to that same session and does nothing further with it.
	 */
	private void fetchUserInfo() {
		if (currentSession != null && currentSession.isOpened()) {
			Request request = Request.newMeRequest(currentSession,
					new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser me, Response response) {
							if (response.getRequest().getSession() == currentSession) {
							}
						}
					});
			request.executeAsync();
		}
	}

	public String getTokenCacheName() {
		return "";
	}

	/**
	 * Submits the review off the UI thread and updates the list on it. The params array is kept in
	 * data so onPostExecute can build the new row.
	 */
	class CommentUsingFaceBook extends AsyncTask<String, String, String> {
		String[] data;

		@Override
		protected String doInBackground(String... params) {
			SouqBookSystem souqBookSystem = new SouqBookSystem();
			data = new String[4];
			// This assignment replaces the array made on the line above, so data refers to the
			// params array itself.
			data = params;
			String response = souqBookSystem.submitProductReview(params[0],
					params[1], params[2], params[3]);
			Log.i("Data", "Response " + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// If result is null, contains throws and the empty catch skips both toasts, but
				// the bar is still hidden below.
				if (result.contains("success")) {
					Toast.makeText(
							HomeScreenActivity.HOME_SCREEN_ACTIVITY,
							HomeScreenActivity.HOME_SCREEN_ACTIVITY
									.getResources().getString(
											R.string.review_added),
							Toast.LENGTH_SHORT).show();
					// The new row gets "0" as its first field plus the name, picture URL and
					// review from data. It is added at the end of the adapter's list, which is
					// then refreshed.
					ReviewListItem reviewListItem = new ReviewListItem("0",
							data[1], data[2], data[3]);
					reviewListAdapter.reviewListItems.add(reviewListItem);
					reviewListAdapter.notifyDataSetChanged();

				} else {
					Toast.makeText(
							HomeScreenActivity.HOME_SCREEN_ACTIVITY,
							HomeScreenActivity.HOME_SCREEN_ACTIVITY
									.getResources().getString(
											R.string.review_failed),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			// The bar is hidden after the try, so it goes away on success, on failure, and when
			// the result check throws.
			progressBar.setVisibility(View.GONE);
			super.onPostExecute(result);
		}

	}

}
