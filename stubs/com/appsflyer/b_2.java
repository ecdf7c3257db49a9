package com.appsflyer;

import android.content.Context;

/**
 * Stand-in for the AppsFlyer SDK (ad attribution, obfuscated AppsFlyerLib): b = setAppsFlyerKey, a = sendTracking; keeps the key, sends nothing.
 */
public class b_2 {

    private static String appsFlyerKey;

    public static void b(String key) {
        appsFlyerKey = key;
    }

    public static void a(Context context) {
    }
}
