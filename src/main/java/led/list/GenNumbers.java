/*
 * Builds a RangeGenerator from the given data appended with defaults parsed from XML: To set to
 * 10, Jump set to 1 and From set to 1, with no child elements. If parsing fails, the exception is
 * logged and defaults stays null.
 */
package led.list;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class GenNumbers extends ProfileType {
   
   private LedData defaults;

   public GenNumbers() {
      try {
         String xml = "<Defaults To=\"10\" Jump=\"1\" From=\"1\"/>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new RangeGenerator(this, merged, parent);
      node.init();
      return node;
   }
}
