/*
 * Handles taps on a tile by playing the standard click sound and then running the tile's click
 * handling.
 */
package led.gui;

import android.view.SoundEffectConstants;
import android.view.View;

import app.log.AppLogger;

class ClickListener implements View.OnClickListener
{
    final TileView2 tileView;

    ClickListener(TileView2 view)
    {
        tileView = view;
    }

    @Override
    public void onClick(View v)
    {
        v.playSoundEffect(SoundEffectConstants.CLICK);
        // Failures in the click action are logged and not rethrown, so they never leave this
        // callback.
        try
        {
            tileView.highlightTile(v);
        }
        catch (Exception e)
        {
            AppLogger.getInstance().errorWithCause("TileViewInstance", e);
        }
    }
}
