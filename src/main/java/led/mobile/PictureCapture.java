/*
 * Wraps the device camera as a scope. capturePicture creates a JPEG file named by timestamp in the
 * public Pictures directory, launches the camera intent aimed at that file, and registers
 * resultListener on the main activity. When the result arrives, PictureResultHandler reads
 * LocationID, starts an S3Uploader for pictureFilePath and queues the OnGetPicture task. The
 * OnGetPicture and OnViewController scopes are resolved lazily and exposed through findChild, but
 * getChildren lists only OnGetPicture. pictureFilePath is state shared across classes: it is set
 * here, read by the handler, and cleared by the uploader after a successful upload.
 */
package led.mobile;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.android.MainActivity;
import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.Task;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import led.gui.FragmentContainer;

public class PictureCapture extends BaseScope {

	/**
	 * Tag that S3Uploader uses when it logs upload results.
	 */
	public static String TAKE_PICTURE_MANAGER = "TakePictureManager";
	/**
	 * Holds the result of evalField("LocationID"), filled on the first locationIdQuery call and
	 * reused after that, so the field expression is evaluated once per instance.
	 */
	private Object locationId;
	private FragmentContainer viewController;
	private Task pictureOperation;
	CognitoCachingCredentialsProvider credentialsProvider;
	/**
	 * Absolute path of the most recently created image file; it stays null until capturePicture
	 * manages to create one.
	 */
	String pictureFilePath;

	PictureResultListener resultListener = new PictureResultHandler(this);

	public PictureCapture(ProfileType type, LedData def, Scope parent) {
		super(type, def, parent);
	}

	/**
	 * createTempFile puts a random part between the millisecond prefix and .jpg, so two calls in
	 * the same millisecond still get distinct files; it throws IOException if the directory cannot
	 * be written.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String imageFileName = String.valueOf(System.currentTimeMillis());
		File storageDir = Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES);
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".jpg",         /* suffix */
				storageDir      /* directory */
		);

		// Remember the path for the upload
		pictureFilePath = image.getAbsolutePath();
		return image;
	}

	public String getLocationId() {
		return getString(locationIdQuery(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "LocationID");
	}


	public LedData locationIdQuery(ValueResolver context) {
		if (locationId == null) {
			locationId = evalField("LocationID");
		}

		return toNode(locationId, context);

	}


	/**
	 * Replaces whatever handler the main activity held, so only the most recently set listener is
	 * kept; the cast assumes the main frame's context is a MainActivity.
	 */
	public void setResultListener(PictureResultListener resultListener) {
		((MainActivity) GuiGlobals.getMainFrame().getContext()).activityResultHandler = resultListener;
	}

	@Override
	public Selection findChild(String name) {
		if ("OnGetPicture".equals(name)) {
			return new SimpleSelection(getPictureOperation(), false);
		}

		if ("OnViewController".equals(name)) {
			return new SimpleSelection(getViewController(), false);
		}

		return SimpleSelection.empty();
	}

	public FragmentContainer getViewController() {
		if (viewController == null) {
			viewController = (FragmentContainer) getScope("OnViewController");
		}
		return viewController;
	}

	/**
	 * Resolved once through getScope and then cached; a null result is not cached, so getScope is
	 * tried again on the next call.
	 */
	public Task getPictureOperation() {
		if (pictureOperation == null) {
			pictureOperation = (Task) getScope("OnGetPicture");
		}
		return pictureOperation;
	}

	public void capturePicture() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Proceeds only when some activity can handle ACTION_IMAGE_CAPTURE; otherwise no file is
		// created and no camera is started.
		if (takePictureIntent.resolveActivity(GuiGlobals.getPushListener().getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				// Error occurred while creating the File
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The camera writes the full-size image to this file URI instead of returning it
				// in the result Intent.
				Uri photoURI = Uri.fromFile(photoFile);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						photoURI);
				if (takePictureIntent.resolveActivity(GuiGlobals.getPushListener().getPackageManager()) != null) {
					// Request code 12 is passed with the intent; PictureResultHandler does not
					// check it.
					GuiGlobals.getPushListener().startActivityForResult(takePictureIntent, 12);
				}
			}
		}
		// Runs even when no camera was launched or the file could not be created.
		setResultListener(resultListener);
	}


	@Override
	public List<Object> getChildren() {
		List<Object> result = new ArrayList<>();
		if (getPictureOperation() != null) {
			result.add(getPictureOperation());
		}
		return result;
	}

}
