/*
 * A SurfaceView that shows a camera's preview and passes its frames to a supplied callback. It
 * registers itself as the callback of its own surface holder, so the platform drives it.
 * surfaceCreated points the camera at the surface. Each surfaceChanged stops the preview, sets it
 * up again, restarts it and makes one autofocus request. The camera is owned by the caller, and
 * this view never opens or releases it.
 */
package led.mobile;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import app.log.AppLogger;
import app.log.Logger2;

/**
 * Camera preview implementation
 * 
 * 
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	
    private SurfaceHolder holder;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;
    

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
            Camera.AutoFocusCallback autoFocusCb) {
        super(context);

        this.camera = camera;
        previewCallback = previewCb;
        autoFocusCallback = autoFocusCb;

        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        // With no surface yet there is nothing to draw into, so the preview is left as it is.
        if (this.holder.getSurface() == null) {
            return;

        }

        /*
         * Stop preview before making changes.
         */
        try {
            // Stopping first lets the orientation and display be changed. This throws if no
            // preview was running, and that exception is ignored.
            camera.stopPreview();
        } catch (Exception e) {
            /*
             * Ignore: tried to stop a non-existent preview.
             */
        }

        try {

            // Rotates the preview 90 degrees for portrait display.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(this.holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
            // Makes a single autofocus request. Its callback decides whether focusing continues.
            camera.autoFocus(autoFocusCallback);

        } catch (Exception e) {
            // Setup failures are logged only when logging is enabled, and the preview stays
            // stopped.
            Logger2 log = AppLogger.getInstance();
            if (log.isEnabled())
                log.debug("CameraPreview", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        /*
         * The Surface has been created, now tell the camera where to draw the preview.
         */

        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger2 log = AppLogger.getInstance();
            if (log.isEnabled())
                log.debug("CameraPreview", "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * Nothing is done on destruction, because the camera's owner releases it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {}
  }
