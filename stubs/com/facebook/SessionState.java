package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 SessionState (sign-in service, not served).
 */
public enum SessionState {
    /**
     * Fewer states than the SDK, which also has OPENING and token states.
     */
    CREATED, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
