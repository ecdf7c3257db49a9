package led.mobile;

import android.app.DialogFragment;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import app.android.GuiGlobals;
import app.log.AppLogger;
import app.log.Logger2;

/**
 * ZBar scanning dialog implementation
 *
 */
public class ScanDialog extends DialogFragment {

	private String title;
	/**
	 * A static listener shared by every dialog; it must be set before a code is scanned.
	 */
	public static ScanResultListener scanListener;

	// ZBar scanning elements
	Camera camera;
	Handler handler;
	ImageScanner scanner;
	/**
	 * Cleared on release or on a result to stop the autofocus loop.
	 */
	boolean scanning = true;

	/** Used by the system when it recreates the dialog; the title comes back from the arguments. */
	public ScanDialog() {
	}

	public ScanDialog(String title) {
		Bundle arguments = new Bundle();
		arguments.putString("title", title);
		setArguments(arguments);
	}

	/** Open the camera; returns null if it is not available */
	public static Camera openCamera() {
		Camera c = null;
		try {
			// Opens the default back-facing camera; returns null if it is busy or missing.
			c = Camera.open(); // attempt to get a Camera instance
		}
		catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c;

	}

	/** Release the camera (for the proper use of system resources) */
	private void releaseCamera() {
		if (camera != null) {
			scanning = false;
			// The callback is removed before release so that no frame reaches a released camera.
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		title = getArguments().getString("title");
		handler = new Handler();

		camera = openCamera(); // get camera

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// A density of 3 scans every third line and column, trading accuracy for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setTitle(title);
		// The camera may be null here if it could not be opened.
		CameraPreview preview = new CameraPreview(GuiGlobals.getPushListener().getBaseContext(), camera, previewCallback, autoFocusCallback);
		FrameLayout cameraPreview = new FrameLayout(getActivity());
		cameraPreview.addView(preview);

		return cameraPreview;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The camera is released on every pause so that other apps can use it; onResume opens it
		// again.
		releaseCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a pause the camera is opened again, with a new preview for it.
		if (camera == null) {
			handler.removeCallbacks(focusRunnable);
			camera = openCamera();
			scanning = true;
			FrameLayout cameraPreview = (FrameLayout) getView();
			cameraPreview.removeAllViews();
			cameraPreview.addView(new CameraPreview(GuiGlobals.getPushListener().getBaseContext(), camera, previewCallback, autoFocusCallback));
		}
	}

	Runnable focusRunnable = new Runnable() {
		public void run() {
			// Checks the flag so that no refocus runs after a release or a result.
			if (scanning)
				camera.autoFocus(autoFocusCallback);
		}
	};

	/** Mimic continuous auto-focusing */
	AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Refocuses 1000 ms after each focus attempt, succeeded or not.
			handler.postDelayed(focusRunnable, 1000);
		}
	};

	PreviewCallback previewCallback = new PreviewCallback() {

		@Override
		// Called for each preview frame while scanning
		public void onPreviewFrame(byte[] data, Camera camera) {

			Size previewSize = camera.getParameters().getPreviewSize();
			// "Y800" is greyscale; ZBar reads the luminance plane at the start of the preview
			// data.
			Image barcode = new Image(previewSize.width, previewSize.height, "Y800");
			barcode.setData(data);

			// Scan barcode
			int result = scanner.scanImage(barcode);
			// A nonzero result means at least one symbol was decoded.
			if (result != 0) {
				// Disable further scanning
				scanning = false;

				// Remove preview frame to stop camera
				ScanDialog.this.camera.setPreviewCallback(null);
				ScanDialog.this.camera.stopPreview();
				SymbolSet syms = scanner.getResults();
				// assume it is only one barcode.
				Symbol sym = null;
				// If several symbols are found, the last one wins.
				for (Symbol s : syms) {
					sym = s;
					Logger2 log = AppLogger.getInstance();
					if (log.isEnabled())
						log.info("ScanDialog", "barcode result " + sym.getData());
				}

				// A dialog restored with a new process has no listener until a scan is started again.
				if (sym != null && scanListener != null)
					scanListener.onScanResult(sym.getData());

				// Dismissing pauses the dialog, which then releases the camera.
				ScanDialog.this.dismiss();
			}
		}
	};
}
