/*
 * Produces the device's Android ID, read from the secure settings through the main frame's
 * context. It has no children and finds none.
 */
package led.mobile;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import app.android.GuiGlobals;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * DeviceUID scope 
 *
 */
public class DeviceUIDRunner  extends GenerateScope implements Evaluable {

  public DeviceUIDRunner(ProfileType profile, LedData input, Scope parent) {
    super(profile, input, parent);
  } 
  
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty(); 
  }
  
  @Override
  public LedData produce() {
    Context context = GuiGlobals.getMainFrame().getContext();
    
    // Concatenating with an empty string turns a null setting into the text "null" instead of a
    // null value.
    return LedData.wrap("" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
  }
  
  @Override
  public List<Object> getChildren() {
    return new ArrayList<Object>();
  }
}
