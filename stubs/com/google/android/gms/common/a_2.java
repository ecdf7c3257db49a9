package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (obfuscated a; device service, not served). The
 * stand-in client always connects, so none is made.
 */
public class a_2 {

    private int errorCode;

    /** getErrorCode */
    public int c() {
        return errorCode;
    }
}
