/*
 * Evaluates the Source value and applies the XPath string to it through PathResolver. The result
 * is turned into a null value, a single value or a list, depending on what the selection holds.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.event.PathResolver;
import app.event.Selection;
import app.event.SimpleSelection;

/**
 * Applies the path XPath to the Source value and returns what it selects; several matches come
 * as a list.
 */
public class PathSelect extends GenerateScope implements Evaluable {

   /**
    * Cached by getSource on its first non-null lookup.
    */
   private Evaluable source;

   public PathSelect(ProfileType type, LedData data, Scope parent) {
      super(type, data, parent);
   }

   @Override
   public Selection findChild(String name) {
      return "Source".equals(name)?new SimpleSelection(this.getSource(), false):SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      // The path is read anew on every produce call, so it may depend on the current environment.
      String path = this.getString(this.getSourceNode().getFirst("XPath"), this.getContext2().getContext().getEnvironment(), "XPath");
      Selection sel = PathResolver.resolve(null, this.getSource().evaluate(), path);
      // When nothing matches, the shared null instance is returned rather than an empty list.
      if(sel.isEmpty()) {
         return LedData.getNullInstance();
      }

      // Only a selection flagged as a list is wrapped as a list. A single match is wrapped as a
      // plain value.
      return sel.isList() ? LedData.wrap(sel.getList(), null, true) : LedData.wrap(sel.getValue());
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
