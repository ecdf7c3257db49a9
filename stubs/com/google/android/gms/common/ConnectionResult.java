package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (device service, not served). The stand-in client
 * always connects, so none is made.
 */
public class ConnectionResult {

    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
