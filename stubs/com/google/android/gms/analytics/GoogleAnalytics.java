package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleAnalytics (analytics service, not served): hands out trackers
 * that log their hits.
 */
public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        // This stub gives a new instance on every call, where Play services shares one.
        return new GoogleAnalytics();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
