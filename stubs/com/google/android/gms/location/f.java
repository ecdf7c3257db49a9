package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Play services' location LocationListener (obfuscated f; not served).
 */
public interface f {

    /** onLocationChanged */
    void a(Location location);
}
