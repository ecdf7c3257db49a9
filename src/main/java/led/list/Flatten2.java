/*
 * List generator: it evaluates each Source in turn and appends its elements to one result list,
 * with UnionType choosing between one level and unwrapping nested lists.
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
 * Joins the elements of every Source into one list. UnionType OneLevel takes the elements of each
 * Source as they are; any other type also unwraps nested lists.
 */
public class Flatten2 extends GenerateScope implements Evaluable {

   /**
    * All Source references, resolved together on first use and cached.
    */
   private List<Evaluable> sources;

   public Flatten2(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      // The selection is built from getChildren, a fresh copy of the sources.
      return "Source".equals(name)?new SimpleSelection(this.getChildren(), true):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      // UnionType is read on every produce, so a changed environment changes the flattening.
      String unionType = this.getString(this.getSourceNode().getFirst("UnionType"), this.getContext2().getContext().getEnvironment(), "UnionType");
      ArrayList<LedData> list = new ArrayList<LedData>();
      for(Evaluable source : this.getSources()) {
         // Deep unwrapping is on for any UnionType except "OneLevel" in any case; a null type also
         // means deep, since equalsIgnoreCase(null) is false.
         Unwrap.addItems(list, source.evaluate(), !"OneLevel".equalsIgnoreCase(unionType));
      }

      return LedData.wrap(list);
   }

   public List<Evaluable> getSources() {
      if(this.sources == null) {
         // The resolved references must all be Evaluable for the cast.
         this.sources = IoUtils.cast(this.resolveAll("Source", true));
      }

      return this.sources;
   }

   @Override
   public List<Object> getChildren() {
      // Copies the cached sources, so changes to the returned list leave them unchanged.
      return new ArrayList<Object>(this.getSources());
   }
}
