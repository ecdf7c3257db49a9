/*
 * Runs the emit stage's compiler, debug-attribute and code-generator actions on small inputs and
 * inspects the data or text they return.
 */
package led.emit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.core.LedData;
import app.core.ScriptTestBase;

public class EmitTest extends ScriptTestBase {

    @Test
    public void compileExpandsMacroAndLiftsScopeItems() {
        // The Btn's self attribute Big(red) expands the macro: the Parent template's attributes
        // are applied with (COLOR) replaced by red. The Pane carrying a ScopeName gets that name
        // as its n attribute, and its other attributes appear in a ScopeItem element lifted into
        // App.
        LedData app = eval("<C t=\"emit.Compile\">"
                + "<Macros Definition=\"Big(COLOR)\"><Parent Size=\"10\" Color=\"(COLOR)\"/></Macros>"
                + "<Source><App><Btn self=\"Big(red)\"/><Pane ScopeName=\"Side\" Width=\"5\"/></App></Source>"
                + "</C>").getFirst("App");
        LedData button = app.getFirst("Btn");
        assertEquals("red", button.getStringValue("Color"));
        assertEquals("10", button.getStringValue("Size"));
        assertEquals("Side", app.getFirst("Pane").getStringValue("n"));
        assertEquals("5", app.getFirst("ScopeItem").getStringValue("Width"));
    }

    @Test
    public void addDebugAttributesTagsTypedStartTagsOnly() {
        // The XmlString entities decode to three lines: an R start tag with a t attribute, an
        // indented P without one, and an indented Q with one.
        String out = eval("<A t=\"emit.AddDebugAttributes\" FileIdentifier=\"app.xml\""
                + " XmlString=\"&lt;R t=&quot;x.Y&quot;&gt;&#10;  &lt;P v=&quot;1&quot;/&gt;&#10;  &lt;Q t=&quot;z.W&quot;/&gt;&lt;/R&gt;\"/>")
                .getString();
        assertTrue(out, out.contains("<R t=\"x.Y\" XML_LINE=\"1\" XML_COL=\"1\" XML_FILE_ID=\"app.xml\">"));
        assertTrue(out, out.contains("<P v=\"1\"/>"));
        assertTrue(out, out.contains("<Q t=\"z.W\" XML_LINE=\"3\" XML_COL=\"3\" XML_FILE_ID=\"app.xml\"/>"));
    }

    @Test
    public void gcGeneratorRendersTemplateFromProfileType() {
        // The template's placeholders take the ProfileType's attributes, and the Foreach writes
        // each Field's Name. The package gains a led. prefix, and BasePT keeps only its last
        // segment.
        String code = eval("<G t=\"emit.GCGenerator\" Language=\"JAVA\" OriginalSource=\"\" Template=\"&lt;T&gt;"
                + "package &lt;%PackageName%/&gt;; class &lt;%ClassName%/&gt; extends &lt;%BasePT%/&gt; {"
                + "&lt;Foreach path=&quot;Field/*&quot;&gt; &lt;%Name%/&gt;;&lt;/Foreach&gt; }&lt;/T&gt;\">"
                + "<ProfileType PackageName=\"demo\" ClassName=\"Greeting\" BasePT=\"core.GenerateScope\">"
                + "<Field Name=\"Who\" type=\"string\"/><Field Name=\"Count\" type=\"int\"/></ProfileType>"
                + "</G>").getString();
        assertEquals("package led.demo; class Greeting extends GenerateScope { Who; Count; }", code);
    }
}
