package led.is;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

/**
 * Builds a OneNode over the raw data with no defaults merged, then runs init before returning it.
 */
public class One extends ProfileType{
   
   @Override
   public Scope instantiate(LedData data, Scope scope) {
      BaseScope scope2 = new OneNode(this, data, scope);
      scope2.init();
      return scope2;
   }
}
