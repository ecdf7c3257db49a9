package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Play services' GooglePlayServicesUtil (obfuscated g; device service, not served): the location
 * stand-in is always there, so the check answers 0 (SUCCESS).
 */
public class g {

    /** isGooglePlayServicesAvailable */
    public static int a(Context context) {
        return 0;
    }
}
