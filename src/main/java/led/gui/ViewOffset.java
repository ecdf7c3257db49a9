/*
 * Profile type for position properties. instantiate appends defaults of X and Y 0 with empty
 * XAlign and YAlign to the given profile, then builds and initializes a PositionProperties scope
 * from the result.
 */
package led.gui;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class ViewOffset extends ProfileType {  private LedData defaults;
  public ViewOffset() {
     try {
       this.defaults = XmlLoader.parse("<Defaults XAlign=\"\" Y=\"0\" X=\"0\" YAlign=\"\"/>" );
     } catch (XmlException e) {
       DefaultLogSink.getInstance().logException(e);
     }
  }
  @Override
  public Scope instantiate(LedData prof, Scope parentscope) {
    // Defaults stay null if parsing failed; the profile is still passed through append.
    LedData d = prof.append(this.defaults);
    BaseScope y = new PositionProperties(this, d, parentscope);
    y.init();
    return y;
  }
}
