/* Stand-in for the Facebook SDK 3 sign-in service, which is not rebuilt here (see README). */
package com.facebook;

public class Response {
    private final Request request;
    private final Exception error;

    Response(Request request, Exception error) {
        this.request = request;
        this.error = error;
    }

    /**
     * Returns an Exception here, whereas the SDK returns a FacebookRequestError.
     */
    public Exception getError() {
        return error;
    }

    public Request getRequest() {
        return request;
    }
}
