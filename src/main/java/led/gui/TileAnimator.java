/*
 * Runs one tick over the container's tiles: each tile's autoAdvance runs inside its own root call
 * on the container's Context2. It then reposts itself through scheduleAnimator, so ticks repeat
 * every GuiGlobals.defaultDuration until the handler's callback is removed.
 */
package led.gui;

import app.core.Context2;
import app.core.LedData;
import app.core.TypedList;
import app.log.AppLogger;

class TileAnimator implements Runnable {
	
	final TileContainer2 container;
	
	TileAnimator(TileContainer2 container) {
		this.container = container;
	}
	
	@Override
	public void run() {
		
		try {
			TypedList<TileView2> tiles = container.tileCollection.getTiles();
			for (int i = 0; i < tiles.size(); ++i) {
				TileView2 subscreen = tiles.getItem(i);
				Context2 subscreenCt2 =
					container.getContext2().beginRootCall(
							LedData.getNullInstance(), true);
				try {
					subscreen.autoAdvance();
				} catch (Exception ex) {
					// One tile failing leaves the others their turn on this tick.
					AppLogger.getInstance().errorWithThrowable("TileContainer", "TileAnimator exception!", ex);
				} finally {
					container.getContext2().endCall(subscreenCt2);
				}
			}
		} catch (Exception ex) {
			AppLogger.getInstance().error("TileContainer", "TileAnimator exception!");
		} finally {			
			// This is in finally, so a failure while reading the tile list still keeps the loop
			// going.
			container.scheduleAnimator();
		}

	}
	
}
