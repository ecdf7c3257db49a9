package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 Settings (sign-in service, not served): nothing to set.
 */
public class Settings {

    public static void setPlatformCompatibilityEnabled(boolean enabled) {
    }
}
