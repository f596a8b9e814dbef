/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook.internal;

import android.content.Context;

import com.facebook.Session;

public class SessionTracker {
    private Session session;

    /**
     * Never calls callback, unlike the SDK's tracker.
     */
    public SessionTracker(Context context, Session.StatusCallback callback, Session session, boolean startTracking) {
        this.session = session;
    }

    public void setSession(Session session) {
        this.session = session;
    }
}
