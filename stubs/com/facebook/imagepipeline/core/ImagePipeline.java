/*
 * Fetches each image on its own new thread. read loads the bytes according to the URI scheme,
 * decode samples them down by powers of two toward the requested size, and the DataSource is
 * finished with the bitmap or with the IOException.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Replacement for Fresco's ImagePipeline: reads the image from a file (file:), an asset
 * (asset:///path) or the web (http:, https:) on a background thread and decodes it with
 * BitmapFactory, sampled down to the requested size.
 */
public class ImagePipeline {
    private final Context context;

    public ImagePipeline(Context context) {
        this.context = context;
    }

    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest request, Object callerContext) {
        final DataSource<CloseableReference<CloseableImage>> source = new DataSource<>();
        // A new thread is started for each request and nothing is cached, unlike Fresco, which
        // keeps decoded images in memory caches.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = decode(read(request.getSourceUri()), request.getResizeOptions());
                    if (bitmap == null) throw new IOException("Cannot decode " + request.getSourceUri());
                    source.finish(new CloseableReference<CloseableImage>(new CloseableBitmap(bitmap)), null);
                } catch (IOException e) {
                    source.finish(null, e);
                }
            }
        }).start();
        return source;
    }

    private byte[] read(Uri uri) throws IOException {
        String scheme = String.valueOf(uri.getScheme());
        InputStream in;
        if (scheme.equals("asset")) {
            in = context.getAssets().open(uri.getPath().substring(1));
        } else if (scheme.startsWith("http")) {
            in = new URL(uri.toString()).openStream();
        } else {
            in = new FileInputStream(uri.getPath());
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static Bitmap decode(byte[] data, ResizeOptions resize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (resize != null) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            while (options.outWidth / (options.inSampleSize * 2) >= resize.width
                    && options.outHeight / (options.inSampleSize * 2) >= resize.height) {
                options.inSampleSize *= 2;
            }
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
