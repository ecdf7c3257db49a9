/*
 * Uploads one local picture to S3 on an AsyncTask background thread and, on success, clears the
 * host's pictureFilePath on the UI thread. Its parameters are the location id, the picture name
 * and the file path, in that order.
 */
package led.mobile;

import android.os.AsyncTask;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

import app.android.GuiGlobals;
import app.log.AppLogger;

class S3Uploader extends AsyncTask {
	final PictureCapture pictureCapture;

	S3Uploader(PictureCapture host) {
		pictureCapture = host;
	}

	@Override
	protected Object doInBackground(Object[] objects) {

		return uploadPicture((String[]) objects);
	}


	/**
	 * Builds a new Cognito credentials provider on every upload and stores it on the host. For
	 * example, location L1 and name 123 give the key L1/camera_uploads/123.jpeg in bucket
	 * applications-files.
	 */
	protected String uploadPicture(String... params) {
		// Initialize the Amazon Cognito credentials provider
		pictureCapture.credentialsProvider = new CognitoCachingCredentialsProvider(
				GuiGlobals.getPushListener(),
				"YOUR_AWS_ACCOUNT_ID", // Account id
				"YOUR_IDENTITY_POOL_ID", // Identity Pool Id
				"YOUR_UNAUTH_ROLE_ARN", // Unauthenticated Role ARN
				"YOUR_AUTH_ROLE_ARN", // Authenticated Role ARN
				Regions.EU_WEST_1 // Region
		);


		// Keep the image private to the account's credentials
		AmazonS3Client s3Client = new AmazonS3Client(pictureCapture.credentialsProvider);
		PutObjectRequest objectRequest = new PutObjectRequest("applications-files",
				params[0] + "/" + "camera_uploads" + "/" + params[1] + ".jpeg",
				new File(params[2]));
		objectRequest.withCannedAcl(CannedAccessControlList.Private);
		try {
			s3Client.putObject(objectRequest);
		} catch (AmazonClientException e) {
			AppLogger.getInstance().errorWithThrowable(PictureCapture.TAKE_PICTURE_MANAGER, "Upload failed", e);
			// A null result signals failure to finishUpload, which then leaves pictureFilePath
			// set.
			return null;
		}
		return params[1];
	}

	/**
	 * Runs on the UI thread through onPostExecute; a non-null result is the uploaded picture name.
	 */
	protected void finishUpload(String result) {
		if (result == null) {
			return;
		}
		AppLogger.getInstance().info(PictureCapture.TAKE_PICTURE_MANAGER, "Successful!");
		pictureCapture.pictureFilePath = null;
		super.onPostExecute(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishUpload((String) result);
	}

}
