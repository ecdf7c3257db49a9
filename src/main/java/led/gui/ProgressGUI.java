/*
 * Widget backed by a large circular ProgressBar with no children; stop hides the bar and start
 * shows it again.
 */
package led.gui;

import android.view.View;
import android.widget.ProgressBar;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class ProgressGUI extends BaseGUI2 {
  public ProgressGUI(ProfileType profile, LedData actual, app.core.Scope parent) {
    super(profile, actual, parent);
  }

  // don't have any children...
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty();
  }

  /**
   * Does nothing while no view has been created yet.
   */
  void stop() {
    ProgressBar pb = (ProgressBar) this.view;


    if(pb != null) {
      // Stopping also hides the bar with GONE; start shows it again.
      pb.setIndeterminate(true);
      pb.setVisibility(ProgressBar.GONE);
    }
  }

  void start() {
    ProgressBar pb = (ProgressBar) this.view;

    if(pb == null) {
      pb = new ProgressBar(GuiGlobals.getMainFrame().getContext(), null, android.R.attr.progressBarStyleLarge);
    }

    // Showing turns indeterminate mode off, the reverse of stop.
    pb.setIndeterminate(false);
    pb.setVisibility(ProgressBar.VISIBLE);
  }

  @Override
  protected View createView() {
    // The large style comes from the platform attribute, passed as the defStyleAttr with no
    // AttributeSet.
    return new ProgressBar(GuiGlobals.getMainFrame().getContext(), null, android.R.attr.progressBarStyleLarge);
  }

  @Override
  public List<Object> getChildren()
  {
    // New empty list per call, so callers may change it freely.
    return new ArrayList<Object>();
  }
}
