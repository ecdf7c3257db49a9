package com.parse;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Parse SDK 1.x PushService (push server; the served 1.10 lacks this API): records the channels.
 */
public class PushService {

    private static final Set<String> channels = new LinkedHashSet<String>();

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        channels.add(channel);
    }
}
