/*
 * Builds a Loop node from the given data appended with defaults parsed from XML: PassParams and
 * OriginalVar set to Yes, plus Source and Aggregator elements of type crux.AsInput. The defaults
 * are parsed once per instance; if parsing fails, the exception is logged and that field stays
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

public class Foreach extends ProfileType {
   
   private LedData defaults;
   LedData removeEmptyDefaults;

   public Foreach() {
      try {
         String xml = "<Defaults PassParams=\"Yes\" OriginalVar=\"Yes\"><Source t=\"crux.AsInput\"/><Aggregator t=\"crux.AsInput\"/></Defaults>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }
      // This parse has its own try block, so a failure in the first parse does not skip it.
      try {
         String removeEmptyXml = "<Defaults RemoveEmpty=\"False\"/>";
         this.removeEmptyDefaults = XmlLoader.parse(removeEmptyXml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);

      BaseScope node = new Loop(this, merged, parent);
      node.init();
      return node;
   }
}
