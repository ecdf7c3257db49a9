/*
 * Profile type that builds a ListLayout scope. Its defaults give a vertical orientation, a default
 * size of 100 by 100 and a size of -1 by -1. instantiate collects these through addDefaults and
 * selects the profile over that list before building and initializing the layout.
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

public class ViewSeries extends BaseGUI {  private LedData defaults;
  public ViewSeries() {
     try {
       this.defaults = XmlLoader.parse("<Defaults Orientation=\"Vertical\"><DefaultSize Height=\"100\" Width=\"100\"/><Size Height=\"-1\" Width=\"-1\"/></Defaults>" );
     } catch (XmlException e) {
       DefaultLogSink.getInstance().logException(e);
     }
  }
  @Override
  public void addDefaults(List<LedData> defaults) {
    // This type's defaults are added before the base class adds its own, so they come first in the
    // list.
    defaults.add(this.defaults);
    super.addDefaults(defaults);
  }
  @Override
  public Scope instantiate(LedData prof, Scope parentscope) {
    List<LedData> defaults = new ArrayList<LedData>();
    this.addDefaults(defaults);

    LedData x = (defaults.size() == 0) ? prof : prof.select(defaults);
    BaseScope y = new ListLayout(this, x, parentscope);
    y.init();
    return y;
  }
}
