/*
 * Callback interface that receives a decoded bitmap once an asynchronous image load has finished.
 */
package app.android;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapLoaded(final Bitmap bitmap);
}
