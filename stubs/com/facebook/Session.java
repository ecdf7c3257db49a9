package com.facebook;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Facebook SDK 3 Session (sign-in service, not served): no session ever opens.
 */
public class Session {

    private static Session activeSession = null;

    public static Session getActiveSession() {
        return activeSession;
    }

    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
