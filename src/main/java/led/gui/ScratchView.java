/*
 * onSizeChanged creates the drawing bitmap and its canvas and paints imageBitmap into it at once.
 * setImageBitmap therefore belongs before the view is laid out, and touches and resetScratch draw
 * onto that canvas afterwards. onDraw only copies the scratch bitmap to the screen, and each
 * lifted finger recomputes the cleared share for the listener.
 */
package led.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.nio.ByteBuffer;

import app.log.AppLogger;

/**
 * View that erases strokes out of a full-size ARGB bitmap filled from imageBitmap, and reports how
 * many pixels the erasing has cleared.
 */
public class ScratchView extends View {
	/**
	 * brushSize is the stroke width in pixels. lastBrushSize is only stored and returned here and
	 * is never applied to the paint.
	 */
	private float brushSize;
	private float lastBrushSize;

	private Canvas canvas;
	private Path path;
	private Paint bitmapPaint;
	private Paint strokePaint;
	private Bitmap imageBitmap;
	private Bitmap scratchBitmap;
	ScratchViewListener listener;

	public ScratchView(Context context) {
		super(context);

		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		initPaints();
	}

	private void initPaints() {
		// The first width of 40 is taken as pixels as it stands, while setBrushSize converts its
		// input from dp.
		brushSize = 40;
		lastBrushSize = brushSize;

		path = new Path();

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(brushSize);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		bitmapPaint = new Paint(Paint.DITHER_FLAG);

		// Erase mode is on from the start. The CLEAR transfer mode makes strokes set the pixels
		// they cover to fully transparent.
		setErase(true);
	}

	public void resetScratch() {
		if (canvas != null) {

            AppLogger.getInstance().debug("ScratchView", "start new");

			// The image is scaled over the whole canvas, which replaces every erased pixel.
			canvas.drawBitmap(imageBitmap, null,
					new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);

			if (listener != null)
				listener.onPercentChanged(0);

			invalidate();
		}
	}

	/**
	 * Counts the pixels whose alpha byte (the fourth of each pixel in the RGBA buffer) is zero, as a
	 * share of all pixels. An example: 400 cleared pixels out of 1000 gives 40. The integer division
	 * truncates, so 39.9% comes out as 39.
	 */
	public double getAlphaPercents() {
		int totalPixels = 0;
		int fullscratchedPixels = 0;

		// The buffer size is the bitmap's row stride times its height. For ARGB_8888 each pixel
		// takes four bytes.
		ByteBuffer buffer = ByteBuffer.allocate(scratchBitmap.getRowBytes()
				* scratchBitmap.getHeight());

		scratchBitmap.copyPixelsToBuffer(buffer);
		byte[] array = buffer.array();
		for (int i = 3; i < array.length; i += 4) {
			totalPixels++;
			if (array[i] == 0)
				fullscratchedPixels++;

		}
		int alphaPercents = (fullscratchedPixels * 100 / totalPixels);

		if (listener != null)
			listener.onPercentChanged(alphaPercents);

		return alphaPercents;
	}

	public float getLastBrushSize() {
		return lastBrushSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(scratchBitmap, 0, 0, bitmapPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A new bitmap is made on each size change, so earlier scratches are lost and the image is
		// drawn again.
		scratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(scratchBitmap);

		resetScratch();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// DOWN starts a new subpath, MOVE draws the whole path so far onto the bitmap, and UP
			// empties the path and measures the cleared share. Drawing the same path again does no
			// harm, because cleared pixels stay cleared.
			path.moveTo(x, y);

			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(x, y);

			canvas.drawPath(path, strokePaint);

			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);

			// The path is emptied here, so the next touch starts a fresh stroke.
			path.reset();

			getAlphaPercents();

			break;
		default:
			// Other actions, such as cancel, are not consumed and cause no redraw.
			return false;
		}

		invalidate();
		return true;
	}

	public void setBrushSize(float size) {
		// For example, 20 dp on a screen with density 2.0 gives a 40 px stroke.
		brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				size, getResources().getDisplayMetrics());

		strokePaint.setStrokeWidth(brushSize);
	}

	public void setCustomEventListener(ScratchViewListener listener) {
		this.listener = listener;
	}

	public void setErase(boolean isErase) {
		if (isErase)
			strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		else
			strokePaint.setXfermode(null);
	}

	public void setImageBitmap(Bitmap image) {
		// A null image is logged and ignored, and any earlier image is kept.
		if (image != null)
			imageBitmap = image;
		else
			AppLogger.getInstance().info("ScratchView", "Error. Bitmap is null");
	}

	public void setLastBrushSize(float lastSize) {
		lastBrushSize = lastSize;
	}
}
