/*
 * Embeds the screen named by the Profile attribute inside a transparent FrameLayout. Showing,
 * preparing, detaching and reset are passed on to that screen, which is resolved on first use and
 * cached. attachTo attaches this view first, then the screen into it.
 */
package led.gui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.android.GuiGlobals;
import app.core.LedData;
import app.core.ProfileType;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class ListGUI extends BaseGUI2 {
  public ListGUI(ProfileType profile, LedData actual, app.core.Scope parent) {
    super(profile, actual, parent);
  }

  /**
   * Resolved once by getScreen and never cleared, not even by reset().
   */
  ScreenController screen;
  @Override public boolean isShowing() {
    return getScreen().isShowing();
  }
  /**
   * Hidden state is not applied here; the screen's prepare() runs instead.
   */
  @Override public void applyHidden() {
    getScreen().prepare();
  }
  @Override public void onDetach() {
    getScreen().onDetach();
  }

  private Object profileAttr;

  public LedData getProfile() {
    return getProfileAttr(getContext2().getContext().getEnvironment());
  }

  public LedData getProfileAttr(app.core.ValueResolver context) {
    if(profileAttr == null) {
      profileAttr = evalField("Profile");
    }
    return toNode(profileAttr, context);
  }

  // don't have any children...
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty();
  }

  @Override public void applyBackgroundColor() {
    // attached is false while the screen attaches, so onShown only runs for later background
    // applies.
    if(attached)
      getScreen().onShown();
  }
  @Override public void attachTo(ScreenController parentScreen, ViewGroup containerView) {
    super.attachTo(parentScreen, containerView);
    // attached stays false while the screen attaches, so applyBackgroundColor skips onShown during
    // that step.
    attached = false;
    getScreen().attachTo(this, (ViewGroup) view);
    attached = true;
  }

  ScreenController getScreen() {
    if(this.screen == null) {
      // The resolved scope must be a ScreenController.
      this.screen = (ScreenController) this.toScope(getProfile());
    }

    return screen;
  }

  boolean attached;

  @Override
  public View createView() {
    FrameLayout l = new FrameLayout(GuiGlobals.getMainFrame().getContext());
    l.setBackgroundColor(Color.TRANSPARENT);
    return l;
  }

  @Override
  public List<Object> getChildren()
  {
    return new ArrayList<Object>();
  }

  /**
   * Resets only the embedded screen; the base reset is not called.
   */
  @Override
  public void reset() {
    getScreen().reset();
  }
}
