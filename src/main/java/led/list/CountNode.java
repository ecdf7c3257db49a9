/*
 * Produces the number of elements in its Source value as an Integer, taken from size() of the
 * evaluated data. The Source reference is looked up on first use and cached. produce goes through
 * getSourceValue, which throws a RuntimeException when there is no Source.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

public class CountNode extends GenerateScope implements Evaluable {
   
   private Evaluable source;

   public CountNode(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      // Source is the only named child, and it comes back as a single, non-list selection.
      return "Source".equals(name)?new SimpleSelection(this.getSource(), false):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      return LedData.wrap(Integer.valueOf(getSourceValue().size()));
   }

   public Evaluable getSource() {
      if(this.source == null) {
         this.source = this.getSourceRef("Source");
      }

      return this.source;
   }
   public LedData getSourceValue() {
      Evaluable source= getSource();
      if(source == null){
         throw new RuntimeException("Failed to generate \"Source\" since it is null");}

      return source.evaluate();
   }

   @Override
   public List<Object> getChildren() {
      ArrayList list = new ArrayList();
      if(this.getSource() != null) {
         list.add(this.getSource());
      }

      return list;
   }
}
