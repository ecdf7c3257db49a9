/*
 * Flattens the Source value into one list with every level of nesting removed. The static addItems
 * does the recursive walk, and produce calls it with deep set. Source is looked up lazily and
 * cached.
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

/**
 * Flattens the nested lists of Source into one list of their non-list elements.
 */
public class Unwrap extends GenerateScope implements Evaluable {

   /**
    * Cached by getSource on its first non-null lookup.
    */
   private Evaluable source;

   public Unwrap(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   /**
    * Adds the elements of data to list; nested lists are unwrapped too when deep is set.
    */
   public static void addItems(List<LedData> list, LedData data, boolean deep) {
      // Elements are appended in depth-first order. Tracing [1, [2, [3]], 4] with deep set gives
      // 1, 2, 3, 4. With deep off, the nested lists are copied in as single items.
      for(LedData item : data) {
         if(deep && item.isList()) {
            addItems(list, item, true);
         } else {
            list.add(item);
         }
      }
   }

   @Override
   public Selection findChild(String name) {
      return "Source".equals(name)?new SimpleSelection(this.getSource(), false):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      ArrayList<LedData> list = new ArrayList<LedData>();
      // The deep walk drops every list wrapper, including nested ones.
      addItems(list, this.getSource().evaluate(), true);
      return LedData.wrap(list);
   }

   public Evaluable getSource() {
      if(this.source == null) {
         this.source = this.getSourceRef("Source");
      }

      return this.source;
   }

   /**
    * Leaves out a missing Source, so the list may be empty.
    */
   @Override
   public List<Object> getChildren() {
      ArrayList<Object> list = new ArrayList<Object>();
      if(this.getSource() != null) {
         list.add(this.getSource());
      }

      return list;
   }
}
