/*
 * A session here never opens: both open calls move it straight to CLOSED_LOGIN_FAILED and report
 * that to the request's callback with an exception, whereas the SDK starts a login.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK 3 Session (sign-in service, not served): no session ever opens; opening one
 * ends in CLOSED_LOGIN_FAILED, reported to the request's callback; a read open rejects a publish permission.
 */
public class Session {

    private static Session activeSession = null;
    private SessionState state = SessionState.CREATED;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        /**
         * The application id is ignored in this stub.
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
        List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            return this;
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            return this;
        }
    }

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
        return state == SessionState.OPENED;
    }

    public String getAccessToken() {
        // Always null here, where the SDK gives the token of an open session.
        return null;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>();
    }

    /** Rejects a publish or manage permission, as the SDK does for a read open. */
    public void openForRead(OpenRequest request) {
        for (String permission : request.permissions) {
            if (permission.startsWith("publish") || permission.startsWith("manage")) {
                throw new IllegalArgumentException("Cannot pass a publish or manage permission (" + permission
                        + ") to a request for read authorization");
            }
        }
        failLogin(request);
    }

    public void openForPublish(OpenRequest request) {
        failLogin(request);
    }

    private void failLogin(OpenRequest request) {
        state = SessionState.CLOSED_LOGIN_FAILED;
        if (request.callback != null) {
            request.callback.call(this, state, new UnsupportedOperationException("Facebook sign-in is not available"));
        }
    }

    /** Never reached: it needs an open session. */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
    }

    public void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }

    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
