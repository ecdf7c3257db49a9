package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoreRuntimeTest extends ScriptTestBase {

    @Test
    public void rootCallResolvesInputVarAndStackVar() throws Exception {
        LedData result = eval(
                "<Op t=\"str.Operate\" Operation=\"UPPERCASE\">"
                + "<Var VarName=\"name\">bob</Var>"
                + "<StackVar VarName=\"id\" t=\"str.Operate\" Operation=\"LOWERCASE\" Source=\"X1\"/>"
                + "<Source>%$name%-%$id%-%a%</Source>"
                + "</Op>",
                data("<In a=\"z\"/>"));
        assertEquals("BOB-X1-Z", result.getString());
    }
}
