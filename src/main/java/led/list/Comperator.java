/*
 * Builds a ComperatorNode from the given data and parent without merging any defaults, and
 * initializes it before returning it.
 */
package led.list;

import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;

public class Comperator extends ProfileType{
   
   @Override
   public Scope instantiate(LedData data, Scope parent) {
      ComperatorNode node = new ComperatorNode(this, data, parent);
      node.init();
      return node;
   }
}
