/*
 * Generates a Java or Objective-C source file from an XML template and a profile definition.
 * produce parses the template and reads the existing source to collect AddImport and
 * AddImplementsInterfaces lines. It passes these with the profile to buildTemplateModel, which
 * builds a TEMP element holding class, field, default and import attributes. TemplateRenderer
 * renders the template against that model, the entity escapes are reversed, and mergeSpecificCode
 * carries hand-written blocks over from the existing source. The Template, ProfileType,
 * OriginalSource and Language field values are evaluated once and cached, while the language name
 * is resolved again on each isJava or isObjC check.
 */
package led.emit;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.core.DataConverter;
import app.core.DefaultLogSink;
import app.core.Evaluable;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.ValueResolver;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;
import led.xml.MutableXmlElement;
import led.xml.TemplateRenderer;
import led.xml.XmlDocument;
import led.xml.XmlException;
import led.xml.XmlNode;

public class CodeGenerator extends GenerateScope implements Evaluable {
   
   /**
    * Raw Template field value from evalField, cached on first use; null means not yet evaluated,
    * and the same holds for the three fields below.
    */
   private Object template;
   private Object profileType;
   private Object originalSource;
   private Object language;
   
   public CodeGenerator(ProfileType profileType, LedData def, Scope parent) {
      super(profileType, def, parent);
   }

   // Flattens the XML to a single line and escapes it for use inside a template attribute
   private String escapeText(LedData data) {
      String xml = DataConverter.toXmlString(data);
      // Multi-line XML is joined with each line trimmed, so "<A>\n  <B/>\n</A>" becomes
      // "<A><B/></A>"; the trim also removes a \r left before each \n.
      if (xml.indexOf('\n') >= 0) {
         String [] lines = xml.split("\\n");
         StringBuilder b = new StringBuilder();
         for (String l : lines) b.append(l.trim());
         xml = b.toString();
      } else {
         xml = xml.trim();
      }
      // &eql; is not a standard entity; produce maps it back to "=" after rendering, together with
      // &lt;, &gt; and &quot;, so the XML fits inside one attribute value.
      xml = xml.replace("\n", "").replace("\r", "").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("=", "&eql;");
      return xml;
   }
   /**
    * localImports arrives holding the AddImport lines and collects everything this model needs
    * before it is turned into Import children. Java entries are qualified names. Objective-C
    * entries carry an H: (header) or M: (implementation) prefix.
    */
   private MutableXmlElement buildTemplateModel(LedData def, ArrayList<String> localImports, String implInterfaces) {
      if (isJava()) localImports.add("java.util.List");
      MutableXmlElement e = new MutableXmlElement("TEMP");
      e.setAttribute("PackageName", "led." + def.getStringValue("PackageName"));
      e.setAttribute("ClassName", def.getStringValue("ClassName"));
      String pt = def.getStringValue("BasePT");
      if (pt != null) {
         if (isJava()) localImports.add("led." + pt);
         if (isObjC()) localImports.add("H:" + pt.substring(pt.lastIndexOf('.') + 1) + ".h");
         // Only the part after the last dot reaches the template, e.g. "core.LedBase" gives
         // "LedBase", while the Java import keeps the qualified name under "led.".
         e.setAttribute("BasePT", pt.substring(pt.lastIndexOf('.') + 1));
      }
      String type = def.getStringValue("type");
      if (type != null) {
         String shortType = qualifyType(type, false);
         e.setAttribute("type", shortType);
         // Extra interfaces follow the type, e.g. type "ISource" with "IFoo, IBar" gives
         // "ISource,IFoo, IBar"; the type attribute itself gets only the qualified type.
         shortType = implInterfaces == null ? shortType : shortType + "," + implInterfaces;
         // A comma-separated type list gets imports for each entry after trimming.
         if (type.indexOf(',') >= 0) {
            String [] types = type.split(",");
            for (String t : types) {
               addImportsFor(localImports, t.trim(), false, false, true);
            }
         } else {
            addImportsFor(localImports, type.trim(), false, false, true);
         }
         
         implInterfaces = shortType;
      }
      if (implInterfaces != null) e.setAttribute("ImplementsInterfaces", implInterfaces);
      LedData defaults = def.getFirst("Defaults");
      // Defaults is emitted only when non-empty, wrapped in quotes so the rendered text is a
      // string literal, and LedXmlException or LedXml.h is imported alongside.
      if (!defaults.isEmpty()) {
         e.setAttribute("Defaults", "\"" + escapeText(defaults) + "\"");
         if (isJava()) localImports.add("led.xml.LedXmlException");
         else if (isObjC()) localImports.add("M:LedXml.h");
      }
      for (LedData f : def.getAllValues("Field")) {
         MutableXmlElement fc = new MutableXmlElement("Field");
         fc.setAttribute("ClassName", def.getStringValue("ClassName"));
         String fieldType = f.getStringValue("type");
         String fieldPT = null;
         if (fieldType != null) {
            fc.setAttribute("type", qualifyType(fieldType, false));
         } else {
            // Fields without a type use a profile type: its PT is qualified (Java prefixes "led.")
            // and it counts as a local class for imports.
            fieldPT = qualifyType(f.getStringValue("PT"), true);
            String ptInstance = null;
            if(isJava()) {
               // For "led.gui.Button" this gives "Button" + ".Button" + "Instance" =
               // "Button.ButtonInstance"; the Objective-C branch below gives "ButtonInstance".
               ptInstance = fieldPT.substring(fieldPT.lastIndexOf('.') + 1) + fieldPT.substring(fieldPT.lastIndexOf('.')) + "Instance";
               fc.setAttribute("PT", fieldPT);
            }
            if(isObjC()) {
               ptInstance = fieldPT.substring(fieldPT.lastIndexOf('.') + 1) + "Instance";
               fc.setAttribute("PT", fieldPT);
            }
            
            fc.setAttribute("PTInstance", ptInstance);
            
         }
         LedData fieldDefaults = f.getFirst("Defaults");
         if (!fieldDefaults.isEmpty()) {
            fc.setAttribute("Defaults", "\"" + escapeText(fieldDefaults) + "\"");
            if (isJava()) localImports.add("led.xml.LedXmlException");
            else if (isObjC()) localImports.add("M:LedXml.h");
         }
         fc.setAttribute("Name", f.getStringValue("Name"));
         // IsArray defaults to false when absent and reaches the template as "Y" or "N".
         boolean isArray = ValueResolver.parseBoolean(f.getStringValue("IsArray"), Boolean.FALSE);
         fc.setAttribute("IsArray", isArray ? "Y" : "N");
         
         // PT fields pass local=true so their own class is imported; readOnly is false for fields,
         // which only changes the IAction case in Objective-C.
         addImportsFor(localImports, fieldType == null ? fieldPT : fieldType, isArray, fieldType == null, false);

         e.addChild(fc);
      }
      // Uses the default Date.toString format at generation time, so output differs between runs.
      e.setAttribute("AutoGenDateStr", (new Date()).toString());
      
      // Build list of imports
      ArrayList<String> importList = new ArrayList<String>();
      if (isJava()) {
         // Collapsed below to "led.core.*", which is dropped only when PackageName is led.core.
         localImports.add("led.core.*");            
      } else if (isObjC()) {
         localImports.add("H:LedGenericClass.h");  
         localImports.add("H:LedInstanceBase.h");
      }
      
      if (isJava()) {      
         // Each entry becomes its package plus ".*" without duplicates, e.g. "java.util.List" and
         // "java.util.ArrayList" both give "java.util.*". Entries in the generated class's own
         // package are skipped. Every entry needs a dot, since substring(0, -1) throws.
         for (String i : localImports) {
            String longParent = i.substring(0, i.lastIndexOf('.'));
            if (!longParent.equals(e.getAttribute("PackageName"))) {
               String importStatement = longParent + ".*";
               if (!importList.contains(importStatement)) importList.add(importStatement);
            }
         }
      } else if (isObjC()) {
         for (String i : localImports) {
            // H: entries are kept once each. An M: entry is skipped when the same file is already
            // listed as H:, and entries with neither prefix are dropped.
            if (i.startsWith("H:") && !importList.contains(i)) {
               importList.add(i);
            } else if (i.startsWith("M:") && !importList.contains("H" + i.substring(1))) {
               importList.add(i);
            }
         }

         
      }

      // Add imports
      if (isJava()) {
         for (String longParent : importList) {
            MutableXmlElement i = new MutableXmlElement("Import");
            i.setAttribute("FullName", longParent);
            e.addChild(i);
         }
      } else if (isObjC()) {
         // Objective-C imports are split into HImport and MImport containers, with the
         // two-character prefix stripped from FullName.
         MutableXmlElement headerImports = new MutableXmlElement("HImport");
         MutableXmlElement sourceImports = new MutableXmlElement("MImport");
         e.addChild(headerImports); e.addChild(sourceImports);
         for (String fullImport: importList) {
            MutableXmlElement i = new MutableXmlElement("Import"); 
            i.setAttribute("FullName", fullImport.substring(2));
            
            if(fullImport.startsWith("H:")) headerImports.addChild(i);
            if(fullImport.startsWith("M:")) sourceImports.addChild(i);
         }   
      }
      
      return e;
   }
   /**
    * Takes the trimmed text after each "AddImport:" marker up to the next line separator. index++
    * moves past the current match so indexOf finds the next one. Each marker line needs a trailing
    * line separator, otherwise end is -1 and substring throws.
    */
   private void collectAddImports(String originalSrc, ArrayList<String> addImports) {
      if (originalSrc != null) {
         int end;
         String addImportHdr = "AddImport:";
         int index = originalSrc.indexOf(addImportHdr);
         for (; index >= 0; index++, index = originalSrc.indexOf(addImportHdr, index)) {
            end = originalSrc.indexOf(TextUtils2.lineSeparator(), index);
            addImports.add(originalSrc.substring(index + addImportHdr.length(), end).trim());
         }
      }
   }

   /**
    * Objective-C maps the known interface names to their headers and adds LedReadOnlyList.h for
    * arrays and LedData. Local classes get their own header, e.g. "gui.Button" gives "H:Button.h",
    * plus LedInflator.h and LedConsts.h as M: entries. Java adds ArrayList for arrays, the class
    * itself when local, LedReadOnlyList for arrays of LedData, String or IGUI, and LedUtils for
    * the interface types and local arrays. Duplicates are tolerated here; the Java and H: lists
    * drop them later.
    */
   private void addImportsFor(ArrayList<String> localImports, String fieldType, boolean isArray, boolean local, boolean readOnly) {
      if(isObjC()) {
         if("LedData".equals(fieldType)) {
            localImports.add("H:LedData.h");
         } else if ("ISource".equals(fieldType)) {
            localImports.add("H:ISource.h");
            localImports.add("H:LedISourceInstanceBase.h");
         } else if ("IAction".equals(fieldType)) {
            localImports.add("H:IAction.h");
            if (readOnly) localImports.add("H:LedIActionInstanceBase.h");
         } else if ("IGUI".equals(fieldType)) {
            localImports.add("H:IGUI.h");
         } else if ("IViewController".equals(fieldType)) {
            localImports.add("H:IViewController.h");
         }
         
         if (isArray || "LedData".equals(fieldType)) {
            localImports.add("H:LedReadOnlyList.h");
         }
         
         if (local) {
            localImports.add("H:" + fieldType.substring(fieldType.lastIndexOf('.') + 1) + ".h");
            localImports.add("M:LedInflator.h");
            localImports.add("M:LedConsts.h");
         }
      }
      
      if(isJava()) {
         if ((isArray)) localImports.add("java.util.ArrayList");
         if (local) localImports.add(fieldType);
         if ((("LedData".equals(fieldType)) || ("String".equals(fieldType)) || ("IGUI".equals(fieldType))) && (isArray)) { localImports.add("led.core.LedReadOnlyList"); }
         if (("ISource".equals(fieldType)) || ("IAction".equals(fieldType))) { localImports.add("led.utils.LedUtils"); }
         if ("IGUI".equals(fieldType)) { localImports.add("led.utils.LedUtils"); }
         if ("IViewController".equals(fieldType)) { localImports.add("led.utils.LedUtils"); }
         if ((local) && (isArray)) { localImports.add("led.utils.LedUtils"); }
      }
            
      
   }
   // Copies hand-written blocks between the specific-code markers of the existing source into the new code
   private String mergeSpecificCode(String newCode, String origCode) {
      String code = newCode.trim(); 
      String specStart = "/* Start specific code ";
      String specEnd =  "/* End specific code */";
      int i,j,a,b;
      // Without an existing source the result is just the trimmed new code.
      if ((origCode != null) && (!origCode.equals(""))) {
         for (i = origCode.indexOf(specStart); i >= 0; i = origCode.indexOf(specStart, j)) {
            a = origCode.indexOf("*/", i);
            String id = origCode.substring(i + specStart.length(), a);
            if (!"".equals(id)) id = id.trim() + " ";
            
            j = origCode.indexOf(specEnd, i);
            if (j < 0) break;
            a = code.indexOf(specStart + id + "*/");
            b = code.indexOf(specEnd, a);
            // New code from its start marker up to its end marker is replaced by the old block
            // from its start marker up to its end marker, so the hand-written body is kept and the
            // end marker comes from the new code. Only the first matching block in the new code is
            // replaced, and a substring exception leaves code unchanged.
            if ((a >= 0) && (b >= 0)) {
               try {
                  String head = code.substring(0, a);
                  String keptBlock = origCode.substring(i, j);
                  String tail = code.substring(b);
                  
                  code = head + keptBlock + tail; 
               } catch (Exception e) {
               }
            }
         }
      }
      return code;
   }
   
   /**
    * Objective-C strips "gui." before IGUI and IViewController. Java prefixes "led." only when
    * force is set, e.g. PT "gui.Button" becomes "led.gui.Button".
    */
   private String qualifyType(String type, boolean force) {
      if (isObjC()) {
         if (type.contains("gui.IGUI")) type = type.replace("gui.IGUI", "IGUI");
         if (type.contains("gui.IViewController")) type = type.replace("gui.IViewController", "IViewController");
      }        
      return isJava() && force ? "led." + type : type;
   }
   /**
    * Runs the same marker scan as collectAddImports for "AddImplementsInterfaces:" and joins the
    * results with ", ". It returns null when the source is null or has no such line, so
    * buildTemplateModel then adds no extra interfaces.
    */
   private String collectInterfaces(String sourceSrc) {
      String addImplInterfaceHdr;
      String interfaces = null;
      if (sourceSrc != null) {
         int i;
         int end;
         ArrayList<String> lst = new ArrayList<String>();
         addImplInterfaceHdr = "AddImplementsInterfaces:";
         i = sourceSrc.indexOf(addImplInterfaceHdr);
         for (; i >= 0; i++, i = sourceSrc.indexOf(addImplInterfaceHdr, i)) {
            end = sourceSrc.indexOf(TextUtils2.lineSeparator(), i);
            lst.add(sourceSrc.substring(i + addImplInterfaceHdr.length(), end).trim());
         }
         if (lst.size() != 0) {
            interfaces = "";
            Iterator<String> iter = lst.iterator();
            while (iter.hasNext()) {
               interfaces += iter.next();
               if (iter.hasNext()) {
                  interfaces += ", ";
               }
            }
         }
      }
      return interfaces;
   }
   
   private boolean isJava() {
      // Uppercasing with Locale.ENGLISH keeps "java" matching under any default locale, such as
      // Turkish dotted-i rules. Any other language makes both checks false and adds no
      // language-specific imports.
      return "JAVA".equals(getLanguageName().toUpperCase(Locale.ENGLISH));
   }
   private boolean isObjC() {
      return "OBJC".equals(getLanguageName().toUpperCase(Locale.ENGLISH));
   }
   public LedData getTemplate(ValueResolver r) {
      // The field is evaluated once, but toNode resolves it with r on every call.
      if (template == null) template = evalField("Template");
      return toNode(template, r);
   }

   @Override
   public Selection findChild(String n) {
      // Generated code has no named children, so each lookup returns an empty selection.
      return SimpleSelection.empty();
   }

   public LedData getProfileType(ValueResolver r) {
      if (profileType == null) profileType = evalField("ProfileType");
      return toNode(profileType, r);
   }

   public LedData getOriginalSource(ValueResolver r) {
      if (originalSource == null) originalSource = evalField("OriginalSource");
      return toNode(originalSource, r);
   }

   @Override
   protected LedData produce() {
      LedData tmplDef = loadTemplateHandle();
      XmlNode root;
      // A template that fails to parse is logged and yields a null-wrapped result instead of
      // throwing.
      try {
         XmlDocument x = new XmlDocument(tmplDef.getString());
         root = x.getRoot();
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
         return LedData.wrap(null);
      }
      // The existing source supplies the AddImport and AddImplementsInterfaces lines and the
      // hand-written blocks merged at the end.
      String origSrc = getOriginalSource(getContext2().getContext().getEnvironment()).getString();
      ArrayList<String> addImports = new ArrayList<String>();
      collectAddImports(origSrc, addImports);
      String addImplInterfaces = collectInterfaces(origSrc);
      LedData pt = loadProfileHandle();
      MutableXmlElement tempModel = buildTemplateModel(pt, addImports, addImplInterfaces);
      TemplateRenderer r = new TemplateRenderer(root);
      XmlDocument out;
      try {
         // The model is parsed into content and wrapped before rendering; a render error is logged
         // and leads to a null-wrapped result.
         out = r.render(LedData.wrap(tempModel.parseContent()));
      } catch (XmlException e) {
         DefaultLogSink.getInstance().logException(e);
         out = null;
      }
      if (out != null) {
         String str = out.getRoot().getInnerText();
         if (str != null) {
            // Reverses escapeText; &quot; becomes a backslash-escaped quote, so quotes from
            // Defaults stay valid inside the generated string literal.
            str = str.replace("&gt;", ">").replace("&lt;", "<").replace("&eql;", "=").replace("&quot;", "\\\"");
            return LedData.wrap(mergeSpecificCode(str, origSrc));
         }
      }
      return LedData.wrap(null);
   }

   public LedData getLanguage(ValueResolver r) {
      if (language == null) language = evalField("Language");
      return toNode(language, r);
   }
   public LedData loadTemplateHandle() { return getTemplate(getContext2().getContext().getEnvironment()); }
   public LedData loadProfileHandle() { return getProfileType(getContext2().getContext().getEnvironment()); }
   public String getLanguageName() { return getString(getLanguage(getContext2().getContext().getEnvironment()), getContext2().getContext().getEnvironment(), "Language"); }
   @Override
   public List<Object> getChildren() {
      return new ArrayList<Object>() ;   }
   
   

}
