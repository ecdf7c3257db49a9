package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK 3 AppEventsLogger (app-event reporting, not served): activation is a no-op.
 */
public class AppEventsLogger {

    public static void activateApp(Context context, String applicationId) {
    }
}
