package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in for Play services' GoogleApiClient.ConnectionCallbacks (obfuscated o; not served).
 */
public interface o {

    /** onConnected */
    void a(Bundle connectionHint);

    /** onConnectionSuspended */
    void a(int cause);
}
