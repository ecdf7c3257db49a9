/*
 * A task scope with no children whose doAct does nothing and returns null.
 */
package led.gui;

import app.core.ActScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Task;
import app.event.Selection;
import app.event.SimpleSelection;

import java.util.ArrayList;
import java.util.List;

public class EmptyGUI extends ActScope implements Task {
  public EmptyGUI(ProfileType profile, LedData actual, app.core.Scope parent) {
    super(profile, actual, parent);
  }

  // don't have any children...
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty();
  }

  @Override
  public List<Object> getChildren()
  {
    return new ArrayList<Object>();
  }

  @Override
  public LedData doAct()
  {
	  // Returns plain null, not LedData's null instance.
	  return null;
  }
}
