/*
 * Profile type that creates and initializes a WebViewOperationInstance from the profile as given,
 * with no defaults.
 */
package led.gui;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class WebViewOperation extends ProfileType {  @Override
  public Scope instantiate(LedData prof, Scope parentscope) {
    BaseScope y = new WebViewOperationInstance(this, prof, parentscope);
    y.init();
    return y;
  }
}
