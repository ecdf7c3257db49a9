package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' CameraUpdate (maps renderer); the stand-in map keeps no camera.
 */
public final class CameraUpdate {
}
