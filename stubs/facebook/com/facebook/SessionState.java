/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook;

public enum SessionState {
    /**
     * Only three states here; the SDK also has CREATED_TOKEN_LOADED, OPENING, OPENED_TOKEN_UPDATED
     * and CLOSED.
     */
    CREATED, OPENED, CLOSED_LOGIN_FAILED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED_LOGIN_FAILED;
    }
}
