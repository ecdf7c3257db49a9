/*
 * Profile type that builds MacroExpander scopes, first appending a default Source element to each
 * definition.
 */
package led.emit;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Compile extends ProfileType {
   
   private LedData defaults;
   
   public Compile() {
      // Defaults are parsed once per instance; a parse failure is logged and leaves defaults null.
      try {
         defaults = XmlLoader.parse("<Defaults><Source t=\"crux.AsInput\"/></Defaults>");
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }
   }

   @Override
   public Scope instantiate(LedData def, Scope parent) {
      LedData data = def.append(defaults);
      BaseScope scope = new MacroExpander(this, data, parent);
      scope.init();
      return scope;
   }

}
