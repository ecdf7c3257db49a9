package led.crux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.core.LedData;
import app.core.ScriptTestBase;

public class CruxScriptTest extends ScriptTestBase {

    /** SetVar creates a variable that its later siblings see; a StackVar shadows until its frame ends. */
    @Test
    public void variablesShadowAndOutliveTheirSetVar() {
        String xml = "<R t=\"crux.SwitchSource\">"
                + "<StackVar VarName=\"x\" t=\"crux.AsString\" Value=\"a\"/><StackVar VarName=\"out\"/>"
                + "<Target t=\"crux.ToISource\"><Action t=\"crux.Actions\">"
                + "<StackVar VarName=\"x\" t=\"crux.AsString\" Value=\"inner\"/>"
                + "<Action t=\"crux.SetVar\" Name=\"y\" Value=\"c\"/>"
                + "<Action t=\"crux.SetVar\" Name=\"out\" Value=\"%$y%/%$x%\"/>"
                + "<Action t=\"crux.RemoveVar\" Name=\"y\"/>"
                + "<Action t=\"crux.SetVar\" Name=\"out\"><Value t=\"crux.AsString\" Value=\"%$out%/%$y%\"/></Action>"
                + "</Action></Target>"
                + "<Result t=\"crux.AsString\" Value=\"%$out%|%$x%|%$y%|\"/>"
                + "</R>";
        assertEquals("c/inner/%$y%|a|%$y%|", eval(xml).getString());
    }

    /** Loops, branches, a named action, inflated definitions and params, in one sequence. */
    @Test
    public void flowRunsBranchesLoopsAndCalls() {
        String set = "<Action t=\"crux.SetVar\" Name=\"log\" Value=\"%$log%|";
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
    }

    /** A failing Validate reports its message, and no later scope of the root call runs. */
    @Test
    public void failingValidateStopsLaterActions() {
        String xml = "<R t=\"crux.SwitchSource\"><StackVar VarName=\"log\" t=\"crux.AsString\" Value=\"start\"/>"
                + "<Target t=\"crux.Validate\" Condition=\"%s\" Message=\"stop\"/>"
                + "<Target t=\"crux.ToISource\"><Action t=\"crux.SetVar\" Name=\"log\" Value=\"changed\"/></Target>"
                + "<Result t=\"crux.GetVar\" Name=\"log\"/></R>";
        assertEquals("changed", eval(String.format(xml, "Y")).getString());
        assertTrue(eval(String.format(xml, "N")).isEmpty());
    }
}
