/*
 * Profile type that builds a WebViewInstance scope. Its defaults, an empty Url and ScalesPage set
 * to Y, go into the list before the base class defaults. instantiate selects the profile over that
 * list before building and initializing the instance.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

import java.util.ArrayList;
import java.util.List;

public class WebView extends BaseGUI {  private LedData defaults;
  public WebView() {
     try {
       this.defaults = XmlLoader.parse("<Defaults Url=\"\" ScalesPage=\"Y\"/>" );
     } catch (XmlException e) {
       DefaultLogSink.getInstance().logException(e);
     }
  }
  @Override
  public void addDefaults(List<LedData> defaults) {
    defaults.add(this.defaults);
    super.addDefaults(defaults);
  }
  @Override
  public Scope instantiate(LedData prof, Scope parentscope) {
    List<LedData> defaults = new ArrayList<LedData>();
    this.addDefaults(defaults);

    LedData x = (defaults.size() == 0) ? prof : prof.select(defaults);
    BaseScope y = new WebViewInstance(this, x, parentscope);
    y.init();
    return y;
  }
}
