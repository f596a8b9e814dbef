/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

/**
 * The "me" request answers with the stand-in user of an open session, or with an error.
 */
public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public static void executeMeRequestAsync(Session session, GraphUserCallback callback) {
        newMeRequest(session, callback).executeAsync();
    }

    public Session getSession() {
        return session;
    }

    /**
     * Returns void and answers from the session state alone, unlike the SDK, which returns a
     * RequestAsyncTask and calls the Graph API.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphUser user = session != null && session.isOpened() ? GraphUser.standInUser : null;
                Exception error = user == null ? new FacebookOperationCanceledException("not signed in") : null;
                callback.onCompleted(user, new Response(Request.this, error));
            }
        });
    }
}
