package com.google.android.gms.b;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Play services' analytics Tracker (obfuscated k; analytics service, not served): each hit is
 * logged under the tag "GoogleAnalytics", nothing is sent.
 */
public class k {

    private final String trackingId;

    k(String trackingId) {
        this.trackingId = trackingId;
    }

    /** send */
    public void a(Map<String, String> hit) {
        Log.i("GoogleAnalytics", trackingId + " " + hit);
    }

    /** the three enable switches (exception reporting, activity tracking, advertising id) */
    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }
}
