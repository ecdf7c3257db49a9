/*
 * Tags the lines of an XML string with a file identifier. produce evaluates XmlString once and
 * caches it. It then passes that text and the FileIdentifier name, resolved against the current
 * environment, to XmlLineTagger.tagXmlLines.
 */
package led.emit;

import java.util.ArrayList;
import java.util.List;

import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.XmlLineTagger;

public class XmlFileIdentifier extends GenerateScope implements Evaluable {
   
   private Object xmlString;
   private Object fileIdentifier;
   
   public XmlFileIdentifier(ProfileType profileType, LedData def, Scope parent) {
      super(profileType, def, parent);
   }

   public LedData getFileIdentifier(ValueResolver r) {
      if (fileIdentifier == null) fileIdentifier = evalField("FileIdentifier");
      return toNode(fileIdentifier, r);
   }

   @Override
   public Selection findChild(String n) {
      return SimpleSelection.empty();
   }

   @Override
   public LedData produce() {
      if (xmlString == null) xmlString = evalField("XmlString");
      // The cached XmlString is converted with no resolver, unlike FileIdentifier, which is
      // resolved against the environment.
      LedData stringNode = toNode(xmlString, null);
      return LedData.wrap(XmlLineTagger.tagXmlLines(stringNode.getString(), getFileIdentifierName()));
   }
   /**
    * FileIdentifier is evaluated once, but its string is resolved again on each call.
    */
   public String getFileIdentifierName() { return getString(getFileIdentifier(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "FileIdentifier"); }
   @Override
   public List<Object> getChildren() {
      return new ArrayList<Object>() ;   }

}
