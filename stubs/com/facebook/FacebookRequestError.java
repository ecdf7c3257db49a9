package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 FacebookRequestError (sign-in service, not served).
 */
public class FacebookRequestError {

    private final String errorMessage;

    FacebookRequestError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
