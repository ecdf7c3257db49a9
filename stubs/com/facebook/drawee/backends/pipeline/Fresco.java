package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

/**
 * Replacement for Fresco's entry point: the image pipeline decodes with BitmapFactory, reading
 * assets through the context given at initialize.
 */
public class Fresco {
    private static ImagePipeline imagePipeline;

    public static void initialize(Context context) {
        imagePipeline = new ImagePipeline(context.getApplicationContext());
    }

    public static ImagePipeline getImagePipeline() {
        // This stub gives null before initialize, where Fresco throws.
        return imagePipeline;
    }
}
