/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

/**
 * A login opens the session only when a caller has set GraphUser.standInUser; otherwise it ends
 * closed. The callback hears the new state on the main thread, as the SDK's does.
 */
public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private SessionState state = SessionState.CREATED;

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }

    public void openForRead(final OpenRequest request) {
        state = GraphUser.standInUser != null ? SessionState.OPENED : SessionState.CLOSED_LOGIN_FAILED;
        final Exception exception = state.isOpened() ? null : new FacebookOperationCanceledException("login cancelled");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.callback != null) {
                    request.callback.call(Session.this, state, exception);
                }
            }
        });
    }

    /**
     * Always returns false here, whereas the SDK uses the login activity's result to update the
     * session.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The application id is ignored here, and so is the context.
         */
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }

    public static class OpenRequest {
        StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        /**
         * Permissions, audience and login behaviour are all ignored here, whereas the SDK passes
         * them to the login.
         */
        public OpenRequest setPermissions(List<String> permissions) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }
    }
}
