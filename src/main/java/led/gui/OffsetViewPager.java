/*
 * A ViewPager that adds half of offsetAmount, rounded down, to every requested page once an
 * adapter is set. With offsetAmount 1000, setCurrentItem(3) moves to page 503.
 */
package led.gui;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class OffsetViewPager extends ViewPager {
  private int offsetAmount;

  private int getOffsetAmount() {
    return offsetAmount;
  }

  void setOffsetAmount(int offsetAmount) {
    this.offsetAmount = offsetAmount;
  }

  public OffsetViewPager(Context context) {
    super(context);
  }

  @Override
  public void setAdapter(android.support.v4.view.PagerAdapter  adapter) {
    super.setAdapter(adapter);
    // Goes through the override, so a new adapter opens at page offsetAmount / 2.
    setCurrentItem(0);
  }

  @Override
  public void setCurrentItem(int item) {
    super.setCurrentItem(getAdapter() != null ? item + getOffsetAmount() / 2 : item);
  }
}
