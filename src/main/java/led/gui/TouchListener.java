/*
 * Forwards touch events to the tile's gesture detector when one exists. Otherwise the touch is
 * reported as unhandled.
 */
package led.gui;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener
{
    final TileView2 tileView;

    TouchListener(TileView2 view)
    {
        tileView = view;
    }

    @Override
    public boolean onTouch(View v, final MotionEvent event)
    {
        return tileView.gestureDetector != null ? tileView.gestureDetector.onTouchEvent(event) : false;
    }
}
