/*
 * Sorts the elements of Source by a key that is computed per element. Each key is evaluated
 * exactly once, with that element as input, and then compared by a ComperatorNode. produce pairs
 * every key with its element, sorts the pairs and unpacks the elements. The Ascending flag flips
 * the sign of each comparison. The three parts are resolved lazily and cached in fields.
 */
package led.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.core.Context2;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileRegistry;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Sorts the elements of Source by their ComperatorValue, read with each element as input and
 * compared by the Comperator; Ascending false reverses the order. Equal keys keep their order.
 */
public class Sort2 extends GenerateScope implements Evaluable {

   private Evaluable source;
   /**
    * The expression that yields an element's sort key.
    */
   private Evaluable comperatorValue;
   /**
    * Built once from the Comperator child node by getComperator.
    */
   private ComperatorNode comperator;

   public Sort2(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      if("Source".equals(name)) {
         return new SimpleSelection(this.getSource(), false);
      } else if("Comperator".equals(name)) {
         return new SimpleSelection(this.getComperator(), false);
      }
      return "ComperatorValue".equals(name)?new SimpleSelection(this.getComperatorValue(), false):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      Context2 context = this.getContext2().getContext();
      // Read once before sorting and captured by the anonymous comparator, which is why it is
      // final.
      final boolean ascending = this.getBoolean(this.getSourceNode().getFirst("Ascending"), context.getEnvironment(), "Ascending");
      final List<LedData[]> pairs = new ArrayList<LedData[]>();
      for(LedData item : this.getSource().evaluate()) {
         // Each pair holds the key at index 0 and the element at index 1. Computing keys up front
         // keeps the comparator from re-evaluating the expression on every comparison.
         pairs.add(new LedData[] { context.evaluateExpression(this.getComperatorValue(), item), item });
      }
      // Collections.sort is stable, so elements with equal keys keep their source order. This
      // holds when descending too, because negating 0 still gives 0.
      Collections.sort(pairs, new Comparator<LedData[]>() {
         @Override
         public int compare(LedData[] a, LedData[] b) {
            int result = getComperator().compare(a[0], b[0]);
            return ascending ? result : -result;
         }
      });
      // Sized to the pair count, since exactly one element comes out per pair.
      ArrayList<LedData> list = new ArrayList<LedData>(pairs.size());
      for(LedData[] pair : pairs) {
         list.add(pair[1]);
      }

      return LedData.wrap(list);
   }

   public Evaluable getSource() {
      if(this.source == null) {
         this.source = this.getSourceRef("Source");
      }

      return this.source;
   }

   public Evaluable getComperatorValue() {
      if(this.comperatorValue == null) {
         this.comperatorValue = this.getSourceRef("ComperatorValue");
      }

      return this.comperatorValue;
   }

   public ComperatorNode getComperator() {
      if(this.comperator == null) {
         // As in crux.Compare, the t value names the comperator type.
         LedData node = this.getSourceNode().getFirst("Comperator");
         // The Comperator node's t value, prefixed with "led.", names the type the registry builds
         // with this scope as parent. The result is cast to ComperatorNode, and that cast fails
         // for any other type.
         this.comperator = (ComperatorNode) ProfileRegistry.getInstance().instantiateType("led." + node.getStringValue("t"), node, this);
      }

      return this.comperator;
   }

   /**
    * Lists the parts in the order Source, Comperator, ComperatorValue.
    */
   @Override
   public List<Object> getChildren() {
      ArrayList<Object> list = new ArrayList<Object>();
      list.add(this.getSource());
      list.add(this.getComperator());
      list.add(this.getComperatorValue());
      return list;
   }
}
