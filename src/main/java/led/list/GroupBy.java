/*
 * Builds a GroupBy2 node from the given data and parent without merging any defaults, and
 * initializes it before returning it.
 */
package led.list;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class GroupBy extends ProfileType {
   
   @Override
   public Scope instantiate(LedData data, Scope parent) {
      GroupBy2 node = new GroupBy2(this, data, parent);
      node.init();
      return node;
   }
}
