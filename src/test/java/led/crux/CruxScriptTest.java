package led.crux;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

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
                + "<Result t=\"crux.GetVar\" Name=\"x\"/>"
                + "</R>";
        assertEquals("c/inner/%$y%|a|%$y%|", eval(xml).getString());
    }
}
