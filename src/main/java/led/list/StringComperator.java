/*
 * Inherits from Comperator but overrides instantiate to build an IntComparer node, merging in
 * defaults parsed from XML that set AsIntegers to False. The defaults are parsed once per
 * instance; if parsing fails, the exception is logged and defaults stays null.
 */
package led.list;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class StringComperator extends Comperator {

   private LedData defaults;

   public StringComperator() {
      try {
         String xml = "<Defaults AsIntegers=\"False\"/>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new IntComparer(this, merged, parent);
      node.init();
      return node;
   }
}
