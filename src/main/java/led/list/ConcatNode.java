/*
 * Joins the text of its Source items into one string, with a separator between pieces. The Source
 * items are resolved once and cached. Separator and InternalConcat are each evaluated once as
 * fields, then turned into a string or boolean through the current environment every time they are
 * read. With InternalConcat on, every child of each item's value becomes a piece; otherwise only
 * the first element of each value does.
 */
package led.list;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.ResolvedList;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

public  class ConcatNode extends GenerateScope implements Evaluable {
   
   private ResolvedList<Evaluable>source;
   private Object separator;
   private Object internalConcat;

   public ConcatNode(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }
   
   public LedData getSeparator(ValueResolver resolver) {
      if(this.separator == null) {
         this.separator = this.evalField("Separator");
      }

      return this.toNode(this.separator, resolver);
   }

   @Override
   public Selection findChild(String name) {
	   Selection selection ; 
	   if("Source".equals(name)) {
         ArrayList list = new ArrayList();

         Scope child;
         for(Iterator it = this.getSource().iterator(); it.hasNext(); list.add(child)) {
            child = (Scope)it.next();
         }

         selection = new SimpleSelection(list, true);
      } else {
         selection = SimpleSelection.empty();
      }

      return selection;
      
   }

   public LedData getInternalConcat(ValueResolver resolver) {
      if(this.internalConcat == null) {
         this.internalConcat = this.evalField("InternalConcat");
      }

      return this.toNode(this.internalConcat, resolver);
   }

   @Override
   protected LedData produce() {
      StringBuilder builder = new StringBuilder();
      // Read once before the loop, so its length is also the one used to strip the trailing
      // separator.
      String separatorText = this.getSeparatorString();
      
      for(Evaluable item : getSource()) {
         // Checked per item, so the option is resolved again for every Source item.
         if(isInternalConcat()) {
            LedData value = item.evaluate();

            // A value with no children adds nothing, not even a separator.
            for(int index = 0; index < value.size(); ++index) {
               LedData element = value.getChildAt(index);
               builder.append(this.getContext2().getContext().getEnvironment().getString(element, ""));
               builder.append(separatorText);
            }
         } else {
            builder.append(this.getContext2().getContext().getEnvironment().getString(item.evaluate().first(), ""));
            builder.append(separatorText);
         }
      }

      // drop the trailing separator
      if(builder.length() > 0) {
         // Every piece is followed by exactly one separator, so the last separatorText.length()
         // characters are always a separator. For example, items [a,b] and [c] with InternalConcat
         // on and a comma separator build "a,b,c," and end as "a,b,c".
         builder.delete(builder.length() - separatorText.length(), builder.length());
      }

      return LedData.wrap(builder.toString());
   }

   public ResolvedList<Evaluable> getSource() {
      if(this.source == null) {
         ArrayList list = IoUtils.cast(this.resolveAll("Source", true));
         this.source = new ResolvedList(list);
      }

      return this.source;
   }
   
   public String getSeparatorString() {
      return this.getString(this.getSeparator(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "Separator");
   }

   public boolean isInternalConcat() {
      return this.getBoolean(this.getInternalConcat(this.getContext2().getContext().getEnvironment()), this.getContext2().getContext().getEnvironment(), "InternalConcat");
   }
   
   @Override
   public List<Object> getChildren() {
      ArrayList list = new ArrayList();

      for(Scope child : getSource()) {
         list.add(child);
      }

      return list;
   }
}
