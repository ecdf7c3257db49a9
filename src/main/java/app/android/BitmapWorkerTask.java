/*
 * Loads a bundled image off the UI thread and shows it in an ImageView. The path given to execute
 * goes to doInBackground, which passes it on to loadFromAssets. loadFromAssets keeps only the file
 * name and reads it from the assets folder led, but only when MainActivity reports the file as
 * bundled. onPostExecute then hands the result to showBitmap on the UI thread. The static sampling
 * helpers decode files from disk at a reduced size and do not depend on the task.
 */
package app.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import app.log.AppLogger;

/**
 *  Asynchronous Bitmap loading.
 */
public class BitmapWorkerTask extends AsyncTask
{
	/**
	 * Target view; when it is null, the loaded bitmap is dropped.
	 */
	private ImageView imageView;
	
	public BitmapWorkerTask(ImageView imageView)
	{
		this.imageView = imageView;
	}

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Sampling happens only when the image exceeds the request in either dimension. For
        // example, 4000x3000 with a 1024x1024 request gives a width ratio of round(3.9)=4 and a
        // height ratio of round(2.93)=3. The smaller value, 3, is chosen, which keeps both sides
        // near or above the request.
        if (height > reqHeight || width > reqWidth)
        {
            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);

            // Use the smaller ratio
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(String filename, int reqWidth, int reqHeight)
    {
        // Decode the image bounds
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels, so the sample
        // size can be computed before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }
	
	protected Bitmap loadFromAssets(String... params)
	{
		Bitmap ret = null;
		String path = "";

		try
		{
			// Everything up to the last slash is dropped, so x/y/a.png becomes a.png; a path
			// without a slash is used as is, because lastIndexOf gives -1.
			path = params[0].substring(params[0].lastIndexOf('/') +1);
			if (MainActivity.isBundledAsset(path))
			{
				InputStream asset = GuiGlobals.getPushListener().getAssets().open("led/" +path);
				ret = BitmapFactory.decodeStream(asset);
			}
		}
        catch (IOException e)
		{
			// On a read error the task returns null, as it also does for assets that are not
			// bundled, and showBitmap ignores null.
			AppLogger.getInstance().errorWithCause("BitmapWorkerTask:" +path, e);
		}
		
		return ret;
	}
	
	protected void showBitmap(Bitmap bitmap)
	{
		if (imageView != null && bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
        }
	}
	
	/*** AsyncTask ************************************************************/
	
	@Override
	protected Object doInBackground(Object[] params)
	{
		// The first argument is the asset path.
		return loadFromAssets((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		showBitmap((Bitmap)result);
	}
}
