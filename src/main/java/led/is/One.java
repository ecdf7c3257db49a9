/*
 * Builds a OneNode from the given data and parent without merging any defaults, and initializes it
 * before returning it.
 */
package led.is;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class One extends ProfileType{
   
   @Override
   public Scope instantiate(LedData data, Scope parent) {
      BaseScope scope = new OneNode(this, data, parent);
      scope.init();
      return scope;
   }
}
