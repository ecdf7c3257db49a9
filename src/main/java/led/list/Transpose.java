/*
 * Evaluates every Source once and zips them into rows. Row i holds item i of each Source, in
 * Source order. The number of rows is the smallest Source size. The Source references are resolved
 * together once and cached.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Joins the Source lists element by element: item i of the result lists item i of every Source.
 * The result is as long as the shortest Source.
 */
public class Transpose extends GenerateScope implements Evaluable {

   /**
    * Resolved once from every Source child by getSources.
    */
   private List<Evaluable> sources;

   public Transpose(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      // All Sources are returned as a single selection flagged as a list.
      return "Source".equals(name)?new SimpleSelection(this.getChildren(), true):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      List<LedData> columns = new ArrayList<LedData>();
      // Starts at the largest int so that the first Source size replaces it through Math.min.
      int rows = Integer.MAX_VALUE;
      for(Evaluable source : this.getSources()) {
         LedData column = source.evaluate();
         columns.add(column);
         // With Sources of sizes 3 and 2, rows ends as 2, and the third item of the longer Source
         // is dropped.
         rows = Math.min(rows, column.size());
      }
      ArrayList<LedData> list = new ArrayList<LedData>();
      // With no Sources, rows stays at Integer.MAX_VALUE. The isEmpty check ends the loop at once,
      // so an empty list is returned.
      for(int i = 0; i < rows && !columns.isEmpty(); i++) {
         ArrayList<LedData> row = new ArrayList<LedData>(columns.size());
         for(LedData column : columns) {
            row.add(column.getChildAt(i));
         }
         list.add(LedData.wrap(row));
      }

      return LedData.wrap(list);
   }

   public List<Evaluable> getSources() {
      if(this.sources == null) {
         // IoUtils.cast gives the resolved list the type List<Evaluable>.
         this.sources = IoUtils.cast(this.resolveAll("Source", true));
      }

      return this.sources;
   }

   @Override
   public List<Object> getChildren() {
      // Copies the cached list so that callers cannot change it.
      return new ArrayList<Object>(this.getSources());
   }
}
