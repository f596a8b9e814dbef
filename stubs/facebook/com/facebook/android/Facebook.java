/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The old SDK's client: authorize signs in GraphUser.standInUser, or is cancelled when none is
 * set; request("me") answers with that user's profile.
 */
public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError error);

        void onError(DialogError error);

        void onCancel();
    }

    private GraphUser user;

    public Facebook(String appId) {
    }

    public boolean isSessionValid() {
        return user != null;
    }

    /**
     * Shows no login dialog and ignores activity and permissions, unlike the SDK; the listener
     * hears back at once.
     */
    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        user = GraphUser.standInUser;
        if (user != null) {
            listener.onComplete(new Bundle());
        } else {
            listener.onCancel();
        }
    }

    /**
     * Sends nothing over the network; the SDK fetches graphPath from the Graph API.
     */
    public String request(String graphPath) throws MalformedURLException, IOException {
        try {
            JSONObject json = new JSONObject();
            if (user == null || !graphPath.equals("me")) {
                return json.put("error", new JSONObject().put("message", "not signed in")).toString();
            }
            return json.put("id", user.getId()).put("first_name", user.getFirstName())
                    .put("last_name", user.getLastName())
                    .put("name", user.getFirstName() + " " + user.getLastName())
                    .put("email", user.getProperty("email")).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
