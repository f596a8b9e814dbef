/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    /** Parses a Graph API answer; an answer that carries an error throws it. */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        // Only "error" throws here; the SDK also checks error_code.
        if (json.has("error")) {
            throw new FacebookError(json.getJSONObject("error").getString("message"));
        }
        return json;
    }
}
