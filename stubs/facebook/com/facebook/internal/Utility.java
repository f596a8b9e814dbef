/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook.internal;

import android.content.Context;

public class Utility {
    /** The manifest names no Facebook application id, so there is none to give. */
    public static String getMetadataApplicationId(Context context) {
        // Reads no manifest metadata, unlike the SDK.
        return null;
    }
}
