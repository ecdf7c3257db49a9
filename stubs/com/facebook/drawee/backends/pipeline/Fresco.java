package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco's entry point (image pipeline, replaced by BitmapFactory decoding): nothing to set up.
 */
public class Fresco {

    public static void initialize(Context context) {
    }
}
