package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' CameraPosition (maps renderer); its caller reads nothing of it.
 */
public final class CameraPosition {
}
