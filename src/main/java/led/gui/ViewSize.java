/*
 * Profile type for a view size. instantiate appends defaults of -1 height and width to the
 * profile, then builds and initializes a ViewSize3 scope from it. The defaults are parsed once
 * when the type is created, and a parse error is logged.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class ViewSize extends ProfileType {  private LedData defaults;
  public ViewSize() {
     try {
       this.defaults = XmlLoader.parse("<Defaults Height=\"-1\" Width=\"-1\"/>" );
     } catch (XmlException e) {
       DefaultLogSink.getInstance().logException(e);
     }
  }
  @Override
  public Scope instantiate(LedData prof, Scope parentscope) {
    // A null defaults object from a failed parse still reaches append.
    LedData d = prof.append(this.defaults);
    BaseScope y = new ViewSize3(this, d, parentscope);
    y.init();
    return y;
  }
}
