/*
 * Produces the negation of its Condition field. Condition is evaluated once as a field and cached,
 * then resolved through the current environment and converted to a boolean on each call to
 * produce. The node exposes no children: findChild returns an empty selection for every name, and
 * getChildren returns an empty list.
 */
package led.is;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

public class NotNode extends GenerateScope implements Evaluable {
   private Object condition;

   public NotNode(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }
 public LedData getCondition(ValueResolver resolver) {
     if(this.condition == null) {
        this.condition = this.evalField("Condition");
     }

     return this.toNode(this.condition, resolver);
  }

 @Override
 public Selection findChild(String name) {
     return SimpleSelection.empty();
  }
 
 @Override
 public LedData produce() {
     return LedData.wrap(Boolean.valueOf(!this.isCondition()));
  }
 public boolean isCondition() {
     return this.getBoolean(this.getCondition(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Condition");
  }

  
 @Override
 public List<Object> getChildren() {
     return new ArrayList();
  }
}
