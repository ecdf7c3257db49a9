/*
 * Profile type whose instantiate builds and initialises a PictureCapture scope over the given
 * parameter and parent scope.
 */
package led.mobile;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Picture taker function implementation
 *
 */
public class TakePictureManager extends ProfileType {

  @Override
  public Scope instantiate(LedData param, Scope parent) {
    BaseScope result = new PictureCapture(this, param, parent);
    result.init();
    return result;
  }
}
