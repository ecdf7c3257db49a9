/*
 * Filtering generator: each produce reads OnlyFirst and ReturnWithIndex, walks the evaluated
 * Source, and tests Condition once per element with that element pushed as the parameter. Matches
 * are returned either as they are or as Index/Value maps.
 */
package led.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.Context2;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.LedMap;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Keeps the elements of Source for which Condition, read with the element as input, is true.
 * OnlyFirst stops at the first match; ReturnWithIndex gives each match as a map of Index and Value.
 */
public class ListFilter extends GenerateScope implements Evaluable {

   private Evaluable source;
   /**
    * Raw Condition result from the first evalField, reused for every element and every produce.
    */
   private Object condition;

   public ListFilter(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      return "Source".equals(name)?new SimpleSelection(this.getSource(), false):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      Context2 context = this.getContext2().getContext();
      ValueResolver env = context.getEnvironment();
      // Both flags are read fresh on each produce.
      boolean onlyFirst = this.getBoolean(this.getSourceNode().getFirst("OnlyFirst"), env, "OnlyFirst");
      boolean withIndex = this.getBoolean(this.getSourceNode().getFirst("ReturnWithIndex"), env, "ReturnWithIndex");
      ArrayList<LedData> list = new ArrayList<LedData>();
      int index = 0;
      for(LedData item : this.getSource().evaluate()) {
         boolean keep;
         // The condition is read with the element as input, so %path% tokens resolve against it.
         context.pushParam(item);
         try {
            // The cached condition is resolved again for each element, so it sees the element just
            // pushed.
            keep = this.getBoolean(this.getCondition(env), env, "Condition");
         } finally {
            // Popping in finally keeps the parameter stack balanced even when the condition
            // throws.
            context.popParam();
         }
         if(keep) {
            if(withIndex) {
               Map<String, LedData> entry = new HashMap<String, LedData>();
               // Index counts every element walked, not only matches, so it is the position in
               // Source: for [a,b,c] with b and c matching, the result is {Index:1,Value:b},
               // {Index:2,Value:c}.
               entry.put("Index", LedData.wrap(Integer.valueOf(index)));
               entry.put("Value", item);
               list.add(new LedMap(entry));
            } else {
               list.add(item);
            }
            if(onlyFirst) {
               // With OnlyFirst, the example gives just {Index:1,Value:b}; an empty source or no
               // match gives an empty list.
               break;
            }
         }
         index++;
      }

      return LedData.wrap(list);
   }

   public LedData getCondition(ValueResolver resolver) {
      if(this.condition == null) {
         this.condition = this.evalField("Condition");
      }

      return toNode(this.condition, resolver);
   }

   public Evaluable getSource() {
      if(this.source == null) {
         this.source = this.getSourceRef("Source");
      }

      return this.source;
   }

   @Override
   public List<Object> getChildren() {
      ArrayList<Object> list = new ArrayList<Object>();
      // Source is listed only when its reference resolved.
      if(this.getSource() != null) {
         list.add(this.getSource());
      }

      return list;
   }
}
