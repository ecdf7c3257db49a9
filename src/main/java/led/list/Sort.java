/*
 * Builds a Sort2 node from the given data appended with defaults parsed from XML: Ascending set to
 * True, a Comperator element of type list.StringComperator, and Source and ComperatorValue
 * elements of type crux.AsInput. If parsing fails, the exception is logged and defaults stays
 * null.
 */
package led.list;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Sort extends ProfileType {
   
   private LedData defaults;

   public Sort() {
      try {
         String xml = "<Defaults Ascending=\"True\"><Source t=\"crux.AsInput\"/><Comperator t=\"list.StringComperator\"/><ComperatorValue t=\"crux.AsInput\"/></Defaults>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new Sort2(this, merged, parent);
      node.init();
      return node;
   }
}
