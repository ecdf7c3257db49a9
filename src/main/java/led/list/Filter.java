/*
 * Builds a ListFilter from the given data appended with defaults parsed from XML: Condition,
 * OnlyFirst and ReturnWithIndex set to False, and a Source element of type crux.AsInput. If
 * parsing fails, the exception is logged and defaults stays null.
 */
package led.list;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Filter extends ProfileType {
   
   private LedData defaults;

   public Filter() {
      try {
         String xml = "<Defaults Condition=\"False\" OnlyFirst=\"False\" ReturnWithIndex=\"False\"><Source t=\"crux.AsInput\"/></Defaults>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new ListFilter(this, merged, parent);
      node.init();
      return node;
   }
}
