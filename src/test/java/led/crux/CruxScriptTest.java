/*
 * Evaluates scripts built as XML strings and checks their string results for variable scoping,
 * control flow, XML and JSON conversion, escapes, dates and hashing. Most cases wrap the work in a
 * SwitchSource. Its StackVars open a frame, its Target runs the actions, and its Result reads the
 * variables afterwards.
 */
package led.crux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import app.core.Context2;
import app.core.LedData;
import app.core.ScriptTestBase;
import app.core.Task;

public class CruxScriptTest extends ScriptTestBase {

    /** SetVar creates a variable that its later siblings see; a StackVar shadows until its frame ends. */
    @Test
    public void variablesShadowAndOutliveTheirSetVar() {
        // Traced: the inner StackVar x=inner hides the outer a, so out becomes "c/inner". Once y
        // is removed, %$y% no longer resolves and stays as literal text, so out becomes
        // "c/inner/%$y%". When the Actions frame ends, x is a again and y is still unset, which
        // gives the expected string.
        String xml = "<R t=\"crux.SwitchSource\">"
                + "<StackVar VarName=\"x\" t=\"crux.AsString\" Value=\"a\"/><StackVar VarName=\"out\"/>"
                + "<Target t=\"crux.ToISource\"><Action t=\"crux.Actions\">"
                + "<StackVar VarName=\"x\" t=\"crux.AsString\" Value=\"inner\"/>"
                + "<Action t=\"crux.SetVar\" Name=\"y\" Value=\"c\"/>"
                + "<Action t=\"crux.SetVar\" Name=\"out\" Value=\"%$y%/%$x%\"/>"
                + "<Action t=\"crux.RemoveVar\" Name=\"y\"/>"
                + "<Action t=\"crux.SetVar\" Name=\"out\"><Value t=\"crux.AsString\" Value=\"%$out%/%$y%\"/></Action>"
                + "<Action t=\"crux.RemoveVar\" Name=\"x\"/>"
                + "</Action></Target>"
                + "<Result t=\"crux.AsString\" Value=\"%$out%|%$x%|%$y%|\"/>"
                + "</R>";
        assertEquals("c/inner/%$y%|a|%$y%|", eval(xml).getString());
        // Run as the root act, a SetVar of a new name has no caller frame and reports no error.
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        ((Task) load("<R t=\"crux.SetVar\" Name=\"z\" Value=\"1\"/>")).execute();
        assertFalse(runtime().endCall(context));
    }

    /** Loops, branches, a named action, inflated definitions and params, in one sequence. */
    @Test
    public void flowRunsBranchesLoopsAndCalls() throws Exception {
        // Prefix of a SetVar that appends "|" and the text that follows to log; each use closes
        // the Value attribute and the element itself.
        String set = "<Action t=\"crux.SetVar\" Name=\"log\" Value=\"%$log%|";
        // Traced: the While runs three times, each time raising n and running the named Add, so
        // log is "123". The first Switch skips its false case and matches n equal to 3 for
        // "|three", and the second falls through to Default for "|default". The empty Switch does
        // nothing, and IfElse takes No for "|no". ActionWithParams, InflateIAction and the
        // Result's InflateISource then bind a to p, i and s in turn.
        String xml = "<R t=\"crux.SwitchSource\">"
                + "<StackVar VarName=\"log\" t=\"crux.AsString\" Value=\"\"/><StackVar VarName=\"n\" t=\"crux.AsString\" Value=\"0\"/>"
                + "<ScopeItem ScopeName=\"Add\" t=\"crux.SetVar\" Name=\"log\" Value=\"%$log%%$n%\"/>"
                + "<Target t=\"crux.ToISource\"><Action t=\"crux.Actions\">"
                + "<Action t=\"crux.ToIAction\"><Source t=\"crux.While\" MaxIterations=\"3\"><Do t=\"crux.Actions\">"
                + "<Action t=\"crux.SetVar\" Name=\"n\"><Value t=\"math.IntegerOperation\" Operator=\"inc\" Operand1=\"%$n%\"/></Action>"
                + "<Action t=\"crux.NamedIAction\" Name=\"Add\"/></Do></Source></Action>"
                + "<Action t=\"crux.Switch\"><Case Condition=\"N\">" + set + "wrong\"/></Case>"
                + "<Case><Condition t=\"is.Equal\" To=\"3\"><Source t=\"crux.GetVar\" Name=\"n\"/></Condition>" + set + "three\"/></Case></Action>"
                + "<Action t=\"crux.Switch\"><Case Condition=\"N\">" + set + "wrong\"/></Case>"
                + "<Default t=\"crux.SetVar\" Name=\"log\" Value=\"%$log%|default\"/></Action>"
                + "<Action t=\"crux.Switch\"/>"
                + "<Action t=\"crux.SetVar\" Name=\"log\"><Value t=\"crux.IfElse\" Condition=\"N\" Yes=\"y\" No=\"%$log%|no\"/></Action>"
                + "<Action t=\"crux.ActionWithParams\" AddDefaults=\"N\"><Params t=\"crux.AsData\"><Data a=\"p\"/></Params>" + set + "%a%\"/></Action>"
                + "<Action t=\"crux.InflateIAction\"><Profile t=\"crux.AsData\"><Data t=\"crux.SetVar\" Name=\"log\" Value=\"%$log%|%a%\"/></Profile>"
                + "<Params t=\"crux.AsData\"><Data a=\"i\"/></Params></Action>"
                + "</Action></Target>"
                + "<Result t=\"crux.InflateISource\"><Profile t=\"crux.AsData\"><Data t=\"crux.AsString\" Value=\"%$log%|%a%\"/></Profile>"
                + "<Params t=\"crux.AsData\"><Data a=\"s\"/></Params></Result>"
                + "</R>";
        assertEquals("123|three|default|no|p|i|s", eval(xml).getString());
        // NamedISource resolves the name S to the scope item declared under that name, here the
        // string "n".
        assertEquals("n", eval("<R t=\"crux.NamedISource\" Name=\"S\"><ScopeItem ScopeName=\"S\" t=\"crux.AsString\" Value=\"n\"/></R>").getString());
        // The definition comes from the input (Profile's default), not from Params.
        assertEquals("s!", eval("<R t=\"crux.InflateISource\"><Params t=\"crux.AsData\"><Data a=\"s\"/></Params></R>",
                data("<D t=\"crux.AsString\" Value=\"%a%!\"/>")).getString());
    }

    /** A failing Validate does not stop processing: later scopes of the root call still run. */
    @Test
    public void failingValidateLetsLaterActionsRun() {
        // The Validate target fails on its false condition, yet the next target still runs and
        // sets log, so the Result reads "changed" rather than "start".
        assertEquals("changed", eval("<R t=\"crux.SwitchSource\"><StackVar VarName=\"log\" t=\"crux.AsString\" Value=\"start\"/>"
                + "<Target t=\"crux.Validate\" Condition=\"N\" Message=\"stop\"/>"
                + "<Target t=\"crux.ToISource\"><Action t=\"crux.SetVar\" Name=\"log\" Value=\"changed\"/></Target>"
                + "<Result t=\"crux.GetVar\" Name=\"log\"/></R>").getString());
    }

    /** XML built level by level with $Parent, XML and JSON text, escapes. */
    @Test
    public void textXmlAndJson() throws Exception {
        // Two g groups, holding two c children and one, feed both the level-by-level build and
        // ToXml.
        LedData in = data("<In><g n=\"1\"><c v=\"x\"/><c v=\"y\"/></g><g n=\"2\"><c v=\"z\"/></g></In>");
        // Each Level copies its nodes under the level's tag name, keeping their attributes and
        // children. The next Level's nodes, found from $Parent, are appended inside that copy, so
        // grp n="1" holds its own c children followed by an item for each of them.
        assertEquals("<top><grp n=\"1\"><c v=\"x\"/><c v=\"y\"/><item v=\"x\"/><item v=\"y\"/></grp><grp n=\"2\"><c v=\"z\"/><item v=\"z\"/></grp></top>",
                eval("<R t=\"crux.ToString\" OuterXml=\"Y\"><Source t=\"crux.BuildXml\" TagName=\"top\">"
                + "<Level TagName=\"grp\"><Nodes t=\"list.XPath\" XPath=\"g\"/></Level><Level TagName=\"item\">"
                + "<Nodes t=\"list.XPath\" XPath=\"c\"><Source t=\"crux.GetVar\" Name=\"Parent\"/></Nodes></Level></Source></R>", in).getString());
        // ToXml renames each selected node to InnerTag, keeps its content, and wraps all of them
        // in MainTag.
        assertEquals("<m><i n=\"1\"><c v=\"x\"/><c v=\"y\"/></i><i n=\"2\"><c v=\"z\"/></i></m>",
                eval("<R t=\"crux.ToXml\" MainTag=\"m\" InnerTag=\"i\"><Source t=\"list.XPath\" XPath=\"g\"/></R>", in).getString());
        assertEquals("{\"a\":\"1\"}", eval("<R t=\"crux.ToJSON\"><Source t=\"types.StringMap\"><Property Name=\"a\" Value=\"1\"/></Source></R>").getString());
        // A percent sign in the input is rewritten into the form shown; with UseImport="Y", the
        // next check shows markup characters becoming XML entities instead.
        assertEquals("5%&per;%", eval("<R t=\"crux.EscapeString\"/>", LedData.wrap("5%")).getString());
        assertEquals("a&lt;b", eval("<R t=\"crux.EscapeString\" UseImport=\"Y\"/>", LedData.wrap("a<b")).getString());
    }

    /** Day of week, offsets and formats of fixed dates (UTC), and an MD5 hash. */
    @Test
    public void datesAndHash() {
        // The four results are joined with "|". DAYOFWEEK gives 2 for the given day in UTC, and
        // DATEWITHOFFSET adds 3600 seconds, so midnight becomes 01:00:00. FormatDate applies its
        // pattern, which drops the seconds, and MD5 yields the hex digest of "abc".
        assertEquals("2|01.01.2024 01:00:00|2024-02-01 10:20|900150983cd24fb0d6963f7d28e17f72", eval("<R t=\"list.Concat\" Separator=\"|\">"
                + "<Source t=\"crux.DateQuery\" Operation=\"DAYOFWEEK\" TimeZone=\"UTC\" DateTime=\"01.01.2024\"/>"
                + "<Source t=\"crux.DateQuery\" Operation=\"DATEWITHOFFSET\" DateTime=\"01.01.2024\" Seconds=\"3600\"/>"
                + "<Source t=\"crux.FormatDate\" DateTime=\"01.02.2024 10:20:30\" Format=\"yyyy-MM-dd HH:mm\" TimeZone=\"UTC\"/>"
                + "<Source t=\"crux.DataOperation\" Operation=\"MD5\" Source=\"abc\"/></R>").getString());
    }
}
