/*
 * Builds a PaddedSequence from the given data appended with defaults parsed from XML: Count set to
 * 10 and Length set to 6, with no child elements. The defaults are parsed once per instance; if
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

public class GenStrings extends ProfileType{ 
   private LedData defaults;

   public GenStrings() {
      try {
         String xml = "<Defaults Count=\"10\" Length=\"6\"/>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new PaddedSequence(this, merged, parent);
      node.init();
      return node;
   }
}
