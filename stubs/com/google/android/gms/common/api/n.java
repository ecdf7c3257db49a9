package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleApiClient.Builder (obfuscated n; device service, not served).
 */
public class n {

    private final Context context;
    private o connectionCallbacks;

    public n(Context context) {
        this.context = context;
    }

    /** addApi */
    public n a(Object api) {
        return this;
    }

    /** addConnectionCallbacks */
    public n a(o callbacks) {
        connectionCallbacks = callbacks;
        return this;
    }

    /** addOnConnectionFailedListener: the stand-in never fails to connect */
    public n a(p listener) {
        return this;
    }

    /** build */
    public m b() {
        return new m(context, connectionCallbacks);
    }
}
