/*
 * Profile type whose instantiate builds and initialises a LocationOperationRunner. TAG labels the
 * log entries of that runner.
 */
package led.mobile;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * LocationOperation implementation
 * 
 * 
 */
public class LocationOperation extends ProfileType {

  public static final String TAG = "LocationOperation";

  @Override
  public Scope instantiate(LedData param, Scope parent) {
    BaseScope result = new LocationOperationRunner(this, param, parent);
    result.init();
    return result;
  }
}
