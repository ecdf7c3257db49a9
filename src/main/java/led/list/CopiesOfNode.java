/*
 * Produces a list that holds Count references to the single value of its Source. The Source
 * reference is looked up once and cached. Count is evaluated once as a field and converted to an
 * integer through the current environment on each call to produce.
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

public class CopiesOfNode extends GenerateScope implements Evaluable {
   
   private Evaluable source;
   private Object count;

   public CopiesOfNode(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   public LedData getCount(ValueResolver resolver) {
      if(this.count == null) {
         this.count = this.evalField("Count");
      }

      return this.toNode(this.count, resolver);
   }

   @Override
   public Selection findChild(String name) {
      return "Source".equals(name)?new SimpleSelection(getSource(), false):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      int copies = this.getCountValue();
      // A negative Count makes this ArrayList constructor throw IllegalArgumentException, and a
      // Count of 0 gives an empty list.
      ArrayList list = new ArrayList(copies);
      // Source is evaluated once, and that same value object is added each time: Count 3 with
      // value v gives [v, v, v].
      LedData value = this.getSource().evaluate();

      for(int index = 0; index < copies; ++index) {
         list.add(value);
      }

      return LedData.wrap(list);
   }

   public Evaluable getSource() {
      if(this.source == null) {
         this.source = this.getSourceRef("Source");
      }

      return this.source;
   }

   public int getCountValue() {
      return this.getInteger(this.getCount(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Count");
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
