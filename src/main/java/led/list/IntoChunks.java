/*
 * Builds a Chunk node from the given data appended with defaults parsed from XML: Size set to 100
 * and a Source element of type crux.AsInput. The defaults are parsed once per instance; if parsing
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

public class IntoChunks extends ProfileType {
   
   private LedData defaults;

   public IntoChunks() {
      try {
         String xml = "<Defaults Size=\"100\"><Source t=\"crux.AsInput\"/></Defaults>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new Chunk(this, merged, parent);
      node.init();
      return node;
   }
}
