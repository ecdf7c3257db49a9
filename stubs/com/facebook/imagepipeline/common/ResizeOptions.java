package com.facebook.imagepipeline.common;

/**
 * Replacement for Fresco's ResizeOptions: the size an image is decoded down to.
 */
public class ResizeOptions {
    public final int width;
    public final int height;

    public ResizeOptions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
