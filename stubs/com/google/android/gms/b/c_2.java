package com.google.android.gms.b;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleAnalytics (obfuscated c; analytics service, not served): hands out
 * trackers that log their hits.
 */
public class c_2 {

    /** getInstance */
    public static c_2 a(Context context) {
        return new c_2();
    }

    /** setLocalDispatchPeriod */
    public void a(int seconds) {
    }

    /** newTracker */
    public k a(String trackingId) {
        return new k(trackingId);
    }
}
