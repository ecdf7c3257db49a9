package com.facebook.imagepipeline.image;

/**
 * Replacement for Fresco's CloseableImage: a decoded image.
 */
public abstract class CloseableImage {
}
