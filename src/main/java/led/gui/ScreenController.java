package led.gui;

import android.view.View;
import android.view.ViewGroup;

import app.core.Scope;

/**
 * Screen that attaches to a parent view group, reports its index and count, and receives
 * visibility events.
 */
public interface  ScreenController extends Scope, ViewListener, ViewObserver {
  public void reset();
  public void prepare();
  public void attachTo(ScreenController screen, ViewGroup screen2);
  public void setHidden(boolean hidden);
  public int getIndex();
  public int getCount();
  /**
   * Returns the size as an int array.
   */
  public int[] getSize() ;
  public void onDetach();
  public boolean isShowing();
  public void onShown();
  View getView();
}
