/*
 * Passes the end of a flipper animation to the tile so its flipping flag is cleared. Start and
 * repeat events are ignored.
 */
package led.gui;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener
{
    final TileView2 tileView;

    AnimationEndListener(TileView2 view)
    {
        tileView = view;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        tileView.onTransitionEnd();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
