package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' CameraUpdateFactory (maps renderer).
 */
public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate();
    }
}
