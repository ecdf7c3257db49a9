package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 HttpMethod (sign-in service, not served).
 */
public enum HttpMethod {
    /**
     * Only POST; the SDK also has GET and DELETE.
     */
    POST
}
