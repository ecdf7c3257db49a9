package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest (device service, not served): keeps priority and interval.
 */
public class LocationRequest {

    int priority = 102;
    long interval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    /** 100 high accuracy, 102 balanced */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }
}
