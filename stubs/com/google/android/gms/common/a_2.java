package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (obfuscated a; device service, not served).
 */
public class a_2 {

    private final int errorCode;

    public a_2(int errorCode) {
        this.errorCode = errorCode;
    }

    /** getErrorCode */
    public int c() {
        return errorCode;
    }
}
