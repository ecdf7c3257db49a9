/*
 * A Scroller that makes every scroll last scrollDuration milliseconds, 500 by default, so the
 * ViewPager that uses it moves between pages at that fixed pace.
 */
package led.gui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

class TileScroller extends Scroller {
	final TileFrame tileFrame;
	private int scrollDuration = 500;

	public TileScroller(TileFrame tileFrame, Context context, Interpolator interpolator) {
		super(context, interpolator);
		this.tileFrame = tileFrame;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, this.scrollDuration);
	}

	// The requested duration is ignored; every scroll takes scrollDuration.
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.scrollDuration);
	}
}
