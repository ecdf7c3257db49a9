/*
 * instantiate appends the Height and Width defaults to the given profile, then creates and
 * initializes the scope from the result. If parsing the defaults fails in the constructor, the
 * error is logged and defaults stays null.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

/**
 * Same -1 size defaults as ViewSize, backing the same ViewSize3 scope.
 */
public class ViewSize2 extends ProfileType {  private LedData defaults;
  public ViewSize2() {
     try {
       this.defaults = XmlLoader.parse("<Defaults Height=\"-1\" Width=\"-1\"/>" );
     } catch (XmlException e) {
       DefaultLogSink.getInstance().logException(e);
     }
  }
  @Override
  public Scope instantiate(LedData prof, Scope parentscope) {
    LedData d = prof.append(this.defaults);
    BaseScope y = new ViewSize3(this, d, parentscope);
    y.init();
    return y;
  }
}
