/*
 * List generator: on each produce it reads Size, evaluates Source, and returns a list of sublists
 * of up to Size elements each, in source order.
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
 * Splits the Source list into lists of Size elements; the last one holds the rest.
 */
public class Chunk extends GenerateScope implements Evaluable {

   /**
    * Source reference, looked up on first use and cached.
    */
   private Evaluable source;

   public Chunk(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      return "Source".equals(name)?new SimpleSelection(this.getSource(), false):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      // Size is read from the source node on every produce and is not cached.
      int size = this.getInteger(this.getSourceNode().getFirst("Size"), this.getContext2().getContext().getEnvironment(), "Size");
      List<LedData> items = this.getSource().evaluate().toList();
      ArrayList<LedData> list = new ArrayList<LedData>();
      // With 5 items and size 2, i takes 0, 2, 4, giving [a,b], [c,d], [e]; an empty source gives
      // an empty list.
      for(int i = 0; i < items.size(); i += size) {
         // Each slice is copied into its own ArrayList, so chunks do not share storage with the
         // source list.
         list.add(LedData.wrap(new ArrayList<LedData>(items.subList(i, Math.min(i + size, items.size())))));
      }

      return LedData.wrap(list);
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
      // Source is listed only when the reference resolved.
      if(this.getSource() != null) {
         list.add(this.getSource());
      }

      return list;
   }
}
