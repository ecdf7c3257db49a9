package com.google.android.gms.common.api;

import com.google.android.gms.common.a_2;

/**
 * Stand-in for Play services' GoogleApiClient.OnConnectionFailedListener (obfuscated p; not served).
 */
public interface p {

    /** onConnectionFailed */
    void a(a_2 result);
}
