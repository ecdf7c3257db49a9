package led.gui;

import android.view.View;
import android.view.ViewGroup;

import app.core.Scope;

/**
 * Screen that attaches to a parent view group, reports its width and height in dp and its
 * margins, and receives visibility events.
 */
public interface  ScreenController extends Scope, ViewListener, ViewObserver {
  public void reset();
  public void prepare();
  public void attachTo(ScreenController parent, ViewGroup container);
  public void setHidden(boolean hidden);
  public int getHeightDp();
  public int getWidthDp();
  /**
   * Returns the margins: left, top, right, bottom.
   */
  public int[] getMargins() ;
  public void onDetach();
  public boolean isShowing();
  public void onShown();
  View getView();
}
