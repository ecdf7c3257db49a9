/*
 * A scope node that exposes no children: findChild returns an empty selection for every name, and
 * getChildren returns a new empty list on each call. It extends BaseScope directly rather than
 * GenerateScope and does not implement Evaluable.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class ComperatorNode extends BaseScope{
   public ComperatorNode(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   public int compare(LedData first, LedData second) {
      return 0;
   }

   @Override
   public Selection findChild(String name) {
      return SimpleSelection.empty();
   }

   @Override
   public List<Object> getChildren() {
      return new ArrayList();
   }
}
