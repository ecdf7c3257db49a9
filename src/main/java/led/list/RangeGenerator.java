/*
 * Builds the list of integers from From to To inclusive, stepping by Jump. The sign of Jump
 * chooses whether the loop counts up or down.
 */
package led.list;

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

/**
 * The integers From to To, both included, in steps of Jump; a negative Jump counts down.
 */
public class RangeGenerator extends GenerateScope implements Evaluable {

   public RangeGenerator(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      return SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      ValueResolver env = this.getContext2().getContext().getEnvironment();
      // All three bounds are read on each produce call through the current environment.
      int from = this.getInteger(this.getSourceNode().getFirst("From"), env, "From");
      int to = this.getInteger(this.getSourceNode().getFirst("To"), env, "To");
      int jump = this.getInteger(this.getSourceNode().getFirst("Jump"), env, "Jump");
      ArrayList<LedData> list = new ArrayList<LedData>();
      // A positive Jump stops once i passes To from below; any other Jump stops once i passes it
      // from above. For example, 1 to 7 by 3 gives 1, 4, 7, and 5 to 1 by -2 gives 5, 3, 1. From
      // above To with a positive Jump gives an empty list.
      for(int i = from; jump > 0 ? i <= to : i >= to; i += jump) {
         list.add(LedData.wrap(Integer.valueOf(i)));
      }

      return LedData.wrap(list);
   }

   /**
    * Has no child scopes, so it returns a new empty list.
    */
   @Override
   public List<Object> getChildren() {
      return new ArrayList<Object>();
   }
}
