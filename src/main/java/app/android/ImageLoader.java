/*
 * Loads images through the Fresco pipeline and delivers decoded bitmaps to callbacks on the UI
 * thread. It also creates and styles rounded image views. loadImage and displayImage take their
 * context from the GuiGlobals main frame, call fetchImageAsync on the shared instance, and set a
 * copy of the bitmap on the view. fetchImageAsync wraps the callback in a data subscriber that
 * waits for the final result, while fetchImage builds and submits the request.
 */
package app.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;

import app.log.AppLogger;

public class ImageLoader
{
    /**
     * Created lazily by the first getInstance call and shared by all callers after that.
     */
    private static ImageLoader instance;

    public static ImageLoader getInstance()
    {
        if (instance == null)
        {
            instance = new ImageLoader();
        }
        return instance;
    }

    private void fetchImage(Context context, Uri uri, int width, int height, DataSubscriber subscriber){
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing is requested only when both sizes are positive; a zero or negative value in
        // either one sends the request without resize options.
        if(width > 0 && height > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequestBuilder.build(),
                        context);
        // The subscriber's callbacks run on the UI thread, so the callbacks may touch views
        // directly.
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());

    }

    public void fetchImageAsync(Context context, Uri uri, final int width, final int height, final BitmapCallback callback){
        fetchImage(context, uri, width, height, new BaseDataSubscriber<CloseableReference<CloseableBitmap>>() {
            @Override
            public void onFailureImpl(DataSource dataSource) {
                // Failures end here, and the callback is never invoked for them.
                Throwable throwable = dataSource.getFailureCause();
            }
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableBitmap>> dataSource){
                // Intermediate results are skipped, so only the finished result reaches the
                // callback.
                if(!dataSource.isFinished()){
                    return;
                }
                CloseableReference<CloseableBitmap> imageReference = dataSource.getResult();
                if(imageReference != null){
                    // The clone keeps the bitmap alive during the callback. Both references are
                    // closed in finally, so the bitmap must not be kept after the callback
                    // returns.
                    CloseableReference<CloseableBitmap> closeableReference = imageReference.clone();
                    try {
                        CloseableBitmap closeableBitmap = closeableReference.get();
                        Bitmap bitmap = closeableBitmap.getUnderlyingBitmap();
                        // A null or recycled bitmap is skipped without calling the callback.
                        if(bitmap != null && !bitmap.isRecycled()){
                            callback.onBitmapLoaded(bitmap);
                        }
                    } finally {
                        imageReference.close();
                        closeableReference.close();
                    }
                }
            }
        });
    }

    public void styleImageView(ImageView view, int borderWidth, int borderColor, int cornerRadius)
    {
        // The cast requires a RoundedImageView, such as one made by createImageView; any other
        // ImageView throws ClassCastException.
        RoundedImageView imageV = (RoundedImageView)(view);
        imageV.setBorderWidth((float)borderWidth);
        imageV.setBorderColor(borderColor);
        imageV.setCornerRadius(cornerRadius);
    }

    public void displayImage(ImageView view, Uri uri) {
        // Both sizes are positive, so the pipeline is asked to resize the image to about
        // 1024x1024.
        loadImage(view, uri, 1024, 1024);
    }

    public void loadImage(final ImageView view, Uri uri, int width, int height) {
        AppLogger.getInstance().debug("ImageLoader", "loadImage");
        // Requires GuiGlobals.setMainFrame to have run, because the context comes from the main
        // frame.
        ImageLoader.getInstance().fetchImageAsync(GuiGlobals.getMainFrame().getContext(), uri, width, height, new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The view keeps a copy, since the pipeline's references close after this callback.
                view.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
            }
        });
    }

    public ImageView createImageView() {
        Context context = GuiGlobals.getMainFrame().getContext();
        RoundedImageView imageView = new RoundedImageView(context);
        // Starts with square corners; styleImageView later sets the corner radius.
        imageView.setOval(false);
        return imageView;
    }
}
