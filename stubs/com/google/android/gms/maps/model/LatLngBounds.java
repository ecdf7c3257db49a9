package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' LatLngBounds (maps renderer); the stand-in map keeps no camera.
 */
public final class LatLngBounds {

    /**
     * This stub ignores both corners, where Play services throws if southwest lies north of
     * northeast.
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
    }
}
