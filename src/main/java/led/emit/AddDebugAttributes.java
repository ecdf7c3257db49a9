/*
 * Profile type that wraps each definition in an XmlFileIdentifier scope and initializes it before
 * returning it.
 */
package led.emit;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class AddDebugAttributes extends ProfileType {
   
   public AddDebugAttributes() {
   }

   @Override
   public Scope instantiate(LedData def, Scope parent) {
      BaseScope scope = new XmlFileIdentifier(this, def, parent);
      scope.init();
      return scope;
   }

}
