package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' LatLng (maps renderer): a latitude and longitude pair.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // This stub keeps both values as given, where Play services clamps latitude and wraps
        // longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
