package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 SessionDefaultAudience (sign-in service, not served).
 */
public enum SessionDefaultAudience {
    /**
     * Only EVERYONE of the SDK's audiences.
     */
    EVERYONE
}
