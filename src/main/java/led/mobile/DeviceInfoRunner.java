/*
 * Produces a single string describing the device, taken from the platform's Build constants. It
 * has no children and finds none.
 */
package led.mobile;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * DeviceInfo scope
 *
 */
public class DeviceInfoRunner  extends GenerateScope implements Evaluable {

  public DeviceInfoRunner(ProfileType profile, LedData attribute, Scope parent) {
    super(profile, attribute, parent);
  } 
  
  @Override
  public Selection findChild(String name) {
    return SimpleSelection.empty(); 
  }

  @Override
  public LedData produce() {

    // Gives the model, device and manufacturer, joined by single spaces.
    return LedData.wrap(String.format("%s %s %s", Build.MODEL, Build.DEVICE, Build.MANUFACTURER, Build.VERSION.CODENAME));
  }

  @Override
  public List<Object> getChildren() {
    return new ArrayList<Object>();
  }
}
