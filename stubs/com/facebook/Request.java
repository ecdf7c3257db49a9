package com.facebook;

import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 Request (Graph API of a sign-in service, not served): every request answers
 * its callback with an error.
 */
public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        // Answers at once on the calling thread, unlike the SDK's asynchronous call.
        complete();
    }

    public static void executeBatchAndWait(List<Request> requests) {
        for (Request request : requests) request.complete();
    }

    private void complete() {
        if (callback != null) callback.onCompleted(new Response(new FacebookRequestError("Facebook is not available")));
    }
}
