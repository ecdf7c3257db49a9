/*
 * Profile type that wraps each definition in a CodeGenerator scope and initializes it before
 * returning it.
 */
package led.emit;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class GCGenerator extends ProfileType {
   
   public GCGenerator() {
   }

   @Override
   public Scope instantiate(LedData def, Scope parent) {
      BaseScope scope = new CodeGenerator(this, def, parent);
      scope.init();
      return scope;
   }

}
