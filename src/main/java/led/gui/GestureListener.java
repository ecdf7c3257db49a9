/*
 * Turns flings on a tile into next and previous page swipes, and records long presses in the
 * tile's shared press fields. Each callback reads or writes TileView2 state directly. Only onFling
 * reports the event as consumed.
 */
package led.gui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener implements GestureDetector.OnGestureListener
{
    final TileView2 tileView;
    final TransitionStyle style;

    GestureListener(TileView2 view, TransitionStyle swipeStyle)
    {
        tileView = view;
        style = swipeStyle;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // ordinal()/2 picks the swipe axis. UpSlide and DownSlide (0, 1) use vertical travel, and
        // LeftSlide and RightSlide (2, 3) use horizontal travel. Fade and Current give 2, so no
        // fling matches them. Moving more than 200px toward the start of the axis goes to the next
        // page.
        if (e1.getX() - e2.getX() > 200 && this.style.ordinal() / 2 == 1 || e1.getY() - e2.getY() > 200 && this.style.ordinal() / 2 == 0)
        {
            tileView.swipeNext();
        }
        else
        {
            if (e2.getX() - e1.getX() > 200 && this.style.ordinal() / 2 == 1 || e2.getY() - e1.getY() > 200 && this.style.ordinal() / 2 == 0)
            {
                tileView.swipePrevious();
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        tileView.longPressed = true;
        tileView.pressX = e.getX();
        tileView.pressY = e.getY();
        // A long press marks the tile as held only when swiping is off, a click handler exists and
        // clicks are not invisible.
        if (!tileView.allowSwipe)
        {
            if (tileView.clickHandler != null)
            {
                if (!tileView.invisibleClick)
                {
                    tileView.pressHeld = true;
                }
            }
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }
}
