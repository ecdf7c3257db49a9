/*
 * Builds an EqualNode from the given data appended with defaults parsed from XML: EmptyAsString
 * and IgnoreWhite set to False, plus a Source element of type crux.AsInput. The defaults are
 * parsed once per instance. If parsing fails, the exception is logged and defaults stays null.
 */
package led.is;

import app.core.BaseScope;
import app.core.DefaultLogSink;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import led.xml.XmlException;

public class Equal extends ProfileType {
   
   private LedData defaults;

   public Equal() {
      try {
         String xml = "<Defaults EmptyAsString=\"False\" IgnoreWhite=\"False\"><Source t=\"crux.AsInput\"/></Defaults>";
         this.defaults = XmlLoader.parse(xml);
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
      }

   }

   @Override
   public Scope instantiate(LedData data, Scope parent) {
      LedData merged = data.append(this.defaults);
      BaseScope node = new EqualNode(this, merged, parent);
      node.init();
      return node;
   }
}
