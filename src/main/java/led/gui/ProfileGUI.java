/*
 * Forwards every ActionHost call to the host that the Profile attribute resolves to. The Profile
 * field and the resolved host are each looked up once and kept for the object's life, because
 * nothing here clears them. It reports no children of its own.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Pass-through that resolves the Profile attribute to another ActionHost and delegates every
 * call to it.
 */
public class ProfileGUI extends BaseScope implements ActionHost {
  public ProfileGUI(ProfileType profile, LedData actual, app.core.Scope parent) {
    super(profile, actual, parent);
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

   /**
    * Target host; null until the first forwarded call resolves it.
    */
   ActionHost profileGUI;

  @Override
  public FragmentContainer getController() {
    return getProfileGUI().getController();
  }

  ActionHost getProfileGUI() {
    // Resolved once and cached; a failed or non-ActionHost lookup surfaces as an exception here.
    if(profileGUI == null)
      profileGUI = (ActionHost) toScope(getProfile());
    return profileGUI;
  }

  @Override
  public Task getOnLoad() {
    return getProfileGUI().getOnLoad();
  }

  @Override
  public Task getOnRootControllerLoaded() {
    return getProfileGUI().getOnRootControllerLoaded();
  }

  /**
   * The target's children are not listed here; this object reports none.
   */
  @Override
  public List<Object> getChildren()
  {
    return new ArrayList<Object>();
  }

  @Override
  public Task getOnDidEnterBackground() {
    return getProfileGUI().getOnDidEnterBackground();
  }

  @Override
  public Task getOnWillEnterForeground() {
    return getProfileGUI().getOnWillEnterForeground();
  }

  @Override
  public boolean isRegisterForPush() {
    return getProfileGUI().isRegisterForPush();
  }

  @Override
  public Task getOnPushRegistered() {
    return getProfileGUI().getOnPushRegistered();
  }

  @Override
  public Task getOnPushReceived() {
    return getProfileGUI().getOnPushReceived();
  }

  @Override
  public Task getOnMessage() {
    return getProfileGUI().getOnMessage();
  }

  /**
   * Refreshes the target host; the cached Profile and host stay as they are.
   */
  @Override
  public void refresh() {
    getProfileGUI().refresh();
  }


}
