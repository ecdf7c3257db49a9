/*
 * Builds a ConcatNode from the given data appended with defaults parsed from XML: InternalConcat
 * set to Yes, Separator set to a comma, and a Source element of type crux.AsInput. If parsing
 * fails, the exception is logged and defaults stays null.
 */
package led.list;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Concat extends ProfileType {
   
   private LedData defaults;

   public Concat() {
      try {
         String xml = "<Defaults InternalConcat=\"Yes\" Separator=\",\"><Source t=\"crux.AsInput\"/></Defaults>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new ConcatNode(this, merged, parent);
      node.init();
      return node;
   }
}
