/*
 * Evaluates to true when at least one Condition child evaluates to true. The conditions are
 * resolved once, on first use, by getConditions and then cached. findChild, getChildren and
 * produce all read that shared list. produce combines the results with a logical OR that starts
 * from false, so an empty list of conditions yields false.
 */
package led.is;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public  class OneNode extends GenerateScope implements Evaluable {
   
   /**
    * Null until getConditions first runs; after that it holds the resolved Condition children for
    * the life of the node.
    */
   private ResolvedList<Evaluable>conditions;

   public OneNode(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      Selection selection;
      // Only the name Condition has children; every other name gets an empty selection.
      if("Condition".equals(name)) {
    	  ArrayList list = new ArrayList();

         for(Scope child : getConditions()) {
            list.add(child);
         }

         selection = new SimpleSelection(list, true);
      }   
      else {
         selection = SimpleSelection.empty();
      }
      return selection;
   }

   @Override
   public LedData produce() {
      boolean result = false;

      // Once one condition is true, the || skips evaluating the later ones. A result that does
      // not resolve to a boolean counts as false.
      for(Evaluable condition : getConditions()) {
         result  = result||this.getContext2().getContext().getEnvironment().getBoolean(condition.evaluate().first(), Boolean.FALSE);
      }

      return LedData.wrap(Boolean.valueOf(result));
   }

   public ResolvedList<Evaluable> getConditions() {
      if(this.conditions == null) {
         ArrayList list = IoUtils.cast(this.resolveAll("Condition", true));
         this.conditions = new ResolvedList(list);
      }

      return this.conditions;
   }

   @Override
   public List<Object> getChildren() {
      ArrayList list = new ArrayList();

      for(Scope child : getConditions()) {
         list.add(child);
      }

      return list;
   }
}
