/*
 * Profile type whose instantiate builds and initialises a DeviceInfoRunner for the given input and
 * parent scope.
 */
package led.mobile;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Device info function implementation
 *
 */
public class DeviceInfo extends ProfileType {

  @Override
  public Scope instantiate(LedData input, Scope parent) {
    BaseScope result = new DeviceInfoRunner(this, input, parent);
    result.init();
    return result;
  }
}
