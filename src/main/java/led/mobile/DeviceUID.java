/*
 * Profile type whose instantiate builds and initialises a DeviceUIDRunner for the given input and
 * parent scope.
 */
package led.mobile;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Device UID function implementation
 *
 */
public class DeviceUID extends ProfileType {

  @Override
  public Scope instantiate(LedData input, Scope parent) {
    BaseScope result = new DeviceUIDRunner(this, input, parent);
    result.init();
    return result;
  }
}
