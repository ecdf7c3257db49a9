package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

/**
 * Replacement for Fresco's ImageRequest: a source and an optional size to decode down to.
 */
public class ImageRequest {
    private final Uri source;
    private final ResizeOptions resizeOptions;

    ImageRequest(Uri source, ResizeOptions resizeOptions) {
        this.source = source;
        this.resizeOptions = resizeOptions;
    }

    public Uri getSourceUri() {
        return source;
    }

    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }
}
