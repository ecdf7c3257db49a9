/*
 * Produces the strings for 1 through Count, each left-padded with zeros to at least Length
 * characters. Both values are read from the source node through the current environment each time
 * produce runs.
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
 * Count strings counting up from 1, each padded with zeros to Length characters.
 */
public class PaddedSequence extends GenerateScope implements Evaluable {

   public PaddedSequence(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      return SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      ValueResolver env = this.getContext2().getContext().getEnvironment();
      // A Count of zero or less skips the loop and yields an empty list.
      int count = this.getInteger(this.getSourceNode().getFirst("Count"), env, "Count");
      int length = this.getInteger(this.getSourceNode().getFirst("Length"), env, "Length");
      ArrayList<LedData> list = new ArrayList<LedData>(count);
      for(int i = 1; i <= count; i++) {
         // The format width is a minimum, so longer numbers are not cut. With Length 2 the output
         // is "01", "02", and so on, and 100 stays "100".
         list.add(LedData.wrap(String.format("%0" + length + "d", i)));
      }

      return LedData.wrap(list);
   }

   /**
    * Has no child scopes, so a fresh empty list is returned.
    */
   @Override
   public List<Object> getChildren() {
      return new ArrayList<Object>();
   }
}
