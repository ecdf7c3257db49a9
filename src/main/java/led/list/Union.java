/*
 * Builds a Flatten2 node from the given data appended with defaults parsed from XML, which set
 * UnionType to OneLevel. The defaults are parsed once per instance; if parsing fails, the
 * exception is logged and defaults stays null.
 */
package led.list;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Union extends ProfileType {
   
   private LedData defaults;

   public Union() {
      try {
         String xml = "<Defaults UnionType=\"OneLevel\"/>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new Flatten2(this, merged, parent);
      node.init();
      return node;
   }
}
