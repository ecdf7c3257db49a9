package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationRequest (device service, not served): keeps priority and interval.
 */
public class LocationRequest {

    int priority = 102;
    long interval;

    /** create */
    public static LocationRequest a() {
        return new LocationRequest();
    }

    /** setPriority: 100 high accuracy, 102 balanced */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    /** setInterval */
    public LocationRequest a(long millis) {
        this.interval = millis;
        return this;
    }
}
