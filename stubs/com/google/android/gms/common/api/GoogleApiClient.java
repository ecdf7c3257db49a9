/*
 * Imitates the Play services client. connect() marks it connected and calls onConnected with a
 * null hint inside the call itself, whereas the real client connects asynchronously and reports
 * later.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' GoogleApiClient (device service, not served): connecting succeeds
 * at once and reports onConnected.
 */
public class GoogleApiClient {

    public final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private boolean connected;

    GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        connected = true;
        if (connectionCallbacks != null) connectionCallbacks.onConnected(null);
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {

        private final Context context;
        private ConnectionCallbacks connectionCallbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        /** The stand-in never fails to connect. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks);
        }
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }
}
