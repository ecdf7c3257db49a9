/*
 * Handles the camera's activity result. It reads LocationID inside a temporary root call. Then, on
 * RESULT_OK with a stored file path, it uploads that file in the background and queues the
 * OnGetPicture task with the new picture name as imageName.
 */
package led.mobile;

import android.app.Activity;
import android.content.Intent;

import app.core.Context2;
import app.core.LedData;

class PictureResultHandler implements PictureResultListener {
	final PictureCapture pictureCapture;

	PictureResultHandler(PictureCapture host) {
		pictureCapture = host;
	}

	@Override
	public void onPictureResult(int requestCode, int resultCode, Intent data) {
		// call service and transfer the picture
		Context2 newContext = pictureCapture.getContext2().beginRootCall(LedData.getNullInstance(), true);
		String locationId;
		try {
			locationId = pictureCapture.getLocationId();
		} finally {
			pictureCapture.getContext2().endCall(newContext);
		}

		if (resultCode == Activity.RESULT_OK && pictureCapture.pictureFilePath != null) {
			// A fresh millisecond timestamp, separate from the file name, becomes both the S3
			// object name and the imageName passed to the next task.
			String pictureName = String.valueOf(System.currentTimeMillis());

			new S3Uploader(pictureCapture).execute(new String[]{locationId, pictureName, pictureCapture.pictureFilePath});

			// evaluate the next step
			pictureCapture.getContext2().enqueueTask(pictureCapture.getPictureOperation(),
					LedData.wrap(pictureName, "imageName")
			);

			pictureCapture.getContext2().runNextTask();
		}
	}
}
