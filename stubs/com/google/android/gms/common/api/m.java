package com.google.android.gms.common.api;

import android.content.Context;

/**
 * Stand-in for Play services' GoogleApiClient (obfuscated m; device service, not served): connecting succeeds
 * at once and reports onConnected.
 */
public class m {

    public final Context context;
    private final o connectionCallbacks;
    private boolean connected;

    m(Context context, o connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    /** isConnected */
    public boolean d() {
        return connected;
    }

    /** connect */
    public void b() {
        connected = true;
        if (connectionCallbacks != null) connectionCallbacks.a((android.os.Bundle) null);
    }

    /** disconnect */
    public void c() {
        connected = false;
    }
}
