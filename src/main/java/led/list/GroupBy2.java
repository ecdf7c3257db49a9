/*
 * Grouping generator: it evaluates Source once per produce, evaluates Key against each element,
 * and collects elements under the display text of their key. Both references are cached after
 * first lookup. Insertion-ordered maps keep groups in first-seen order and elements in source
 * order.
 */
package led.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.ArrayConfigNode;
import app.core.Context2;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.LedMap;
import app.core.ProfileType;
import app.core.Scope;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Groups the elements of Source by Key, read with each element as input: a map from each key text
 * to the list of its elements, keys in the order first seen.
 */
public class GroupBy2 extends GenerateScope implements Evaluable {

   /**
    * Source and Key references, each looked up on first use.
    */
   private Evaluable source;
   private Evaluable key;

   public GroupBy2(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      if("Source".equals(name)) {
         return new SimpleSelection(this.getSource(), false);
      }
      // Lookup answers only Source and Key; any other name yields an empty selection.
      return "Key".equals(name)?new SimpleSelection(this.getKey(), false):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      Context2 context = this.getContext2().getContext();
      // A LinkedHashMap keeps keys in first-seen order, e.g. items a1, b2, a3 keyed by first
      // letter give {"a":[a1,a3], "b":[b2]}.
      Map<String, List<LedData>> groups = new LinkedHashMap<String, List<LedData>>();
      for(LedData item : this.getSource().evaluate()) {
         // Keys compare as display text, so two elements whose keys print the same land in one
         // group.
         String k = context.evaluateExpression(this.getKey(), item).getDisplayString();
         if(!groups.containsKey(k)) {
            groups.put(k, new ArrayList<LedData>());
         }
         groups.get(k).add(item);
      }
      // Second pass wraps each group list as an ArrayConfigNode, keeping the same key order.
      Map<String, LedData> map = new LinkedHashMap<String, LedData>();
      for(Map.Entry<String, List<LedData>> entry : groups.entrySet()) {
         map.put(entry.getKey(), new ArrayConfigNode(entry.getValue()));
      }

      // An empty source gives an empty map.
      return new LedMap(map);
   }

   public Evaluable getSource() {
      if(this.source == null) {
         this.source = this.getSourceRef("Source");
      }

      return this.source;
   }

   public Evaluable getKey() {
      if(this.key == null) {
         this.key = this.getSourceRef("Key");
      }

      return this.key;
   }

   @Override
   public List<Object> getChildren() {
      ArrayList<Object> list = new ArrayList<Object>();
      // Source comes first, then Key.
      list.add(this.getSource());
      list.add(this.getKey());
      return list;
   }
}
