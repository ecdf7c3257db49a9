/*
 * Expands macros in an evaluated Source definition and returns the result as new data. produce
 * registers each entry of the evaluated Macros with the core macro expander and expands the source
 * XML. It then moves each element carrying a ScopeName into a ScopeItem and parses the result
 * back. The Source and Macros references are looked up once and cached, and they are the scope's
 * only children.
 */
package led.emit;

import java.util.ArrayList;
import java.util.List;

import app.core.DataConverter;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.XmlLoader;
import app.event.Selection;
import app.event.SimpleSelection;
import led.xml.MutableXmlElement;
import led.xml.XmlException;
import led.xml.XmlNode;

public class MacroExpander extends GenerateScope implements Evaluable {
   
   private Evaluable source;
   private Evaluable macros;

   public MacroExpander(ProfileType profileType, LedData def, Scope parent) {
      super(profileType, def, parent);
   }

   private XmlNode toXmlContent(LedData def) throws XmlException {
      return DataConverter.toXmlNode(def, true).parseContent();
   }
   
   // Moves the first element carrying a ScopeName into a ScopeItem and leaves a reference behind
   private boolean expandScopeItems(MutableXmlElement e) {
      for (int i = 0; i < e.childCount(); i++) {
         MutableXmlElement child = e.getChild(i);
         // ScopeItem elements are skipped because the copy keeps its ScopeName; without this the
         // same element would be moved again forever. Example: <Root><Button
         // ScopeName="ok"/></Root> becomes <Root><Button n="ok"/><ScopeItem
         // ScopeName="ok"/></Root>.
         if (!child.getName().equals("ScopeItem")) {
            String scopeName = child.getAttribute("ScopeName");
            if (scopeName != null) {
               MutableXmlElement si = child.copy();
               si.setName("ScopeItem");
               e.addChild(si);
               MutableXmlElement newChild = new MutableXmlElement(child.getName());
               newChild.setAttribute("n", scopeName);
               e.replaceChild(child, newChild);
               return true;
            }
         }
         while (expandScopeItems(child));
      }
      return false;
   }
   
   private void expandAllScopes(MutableXmlElement e) {
      while (expandScopeItems(e));
   }
   
   @Override
   public Selection findChild(String n) {
      return "Source".equals(n) ? new SimpleSelection(getSource(), false) : 
         "Macros".equals(n) ? new SimpleSelection(getMacros(), false) : SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      // Any failure, including a null Source or Macros reference, is reported through the context
      // and yields the null instance.
      try {
         app.core.MacroExpander m = new app.core.MacroExpander();
         for (Object mac : getMacrosHandle()) {
            m.addMacro(toXmlContent(LedData.wrap(mac)));
         }
         LedData srcDef = getSourceHandle();
         
         MutableXmlElement src = m.expand(toXmlContent(srcDef));
         
         expandAllScopes(src);
         
         
         // The expanded root takes the source definition's name before being parsed back into
         // data.
         src.setName(srcDef.getName());
         return XmlLoader.parse(src.toString());
      } catch (Exception e) { 
         getContext2().getContext().reportError("Failed to expand macros: " + e.getMessage()); }
      return LedData.getNullInstance();
   }
   
   public Evaluable getSource() {
      if (source == null) source = getSourceRef("Source");
      return source;
   }
   public LedData getSourceHandle() {
      Evaluable s = getSource();
      if (s == null) throw new RuntimeException("Failed to generate \"Source\" since it is null");
      return s.evaluate();
   }

   public Evaluable getMacros() {
      if (macros == null) macros = getSourceRef("Macros");
      return macros;
   }
   
   @Override
   public List<Object> getChildren() {
      ArrayList<Object> list = new ArrayList<Object>();
      if (getSource() != null) list.add(getSource());
      if (getMacros() != null) list.add(getMacros());
      return list;
   }
   public LedData getMacrosHandle() {
      Evaluable s = getMacros();
      if (s == null) throw new RuntimeException("Failed to generate \"Macros\" since it is null");
      return s.evaluate();
   }

}
