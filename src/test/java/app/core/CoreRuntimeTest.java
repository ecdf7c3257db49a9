package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class CoreRuntimeTest extends ScriptTestBase {

    private static final String PTBES = "<PTBEs><PTBE FullName=\"my.Shout\">"
            + "<Field Name=\"Text\" AllowNull=\"Y\"/><Defaults Text=\"quiet\"/>"
            + "<Example t=\"str.Operate\" Operation=\"UPPERCASE\"><Source field=\"Text\"/></Example>"
            + "</PTBE></PTBEs>";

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

    @Test
    public void anUnpairedPercentKeepsTheTextAroundIt() throws Exception {
        assertEquals("Rate: 50% off", eval("<O t=\"str.Operate\" Operation=\"TRIM\" Source=\"%a%: 50% off\"/>",
                data("<In a=\"Rate\"/>")).getString());
    }

    @Test
    public void typeByExampleLibraryIsLoadedAndInstantiated() throws Exception {
        ProfileRegistry.getInstance().loadProfileStream("test/Shout.led", true,
                new ByteArrayInputStream(PTBES.getBytes(StandardCharsets.UTF_8)));
        assertEquals("HEY", eval("<G t=\"my.Shout\" Text=\"hey\"/>").getString());
        // A field left out falls back to the PTBE's own Defaults.
        assertEquals("QUIET", eval("<G t=\"my.Shout\"/>").getString());
    }

    @Test
    public void stackVarShadowsVarAndUnresolvedTokensStay() {
        assertEquals("inner %$nope% %{Nobody}%", eval("<O t=\"str.Operate\" Operation=\"TRIM\">"
                + "<Var VarName=\"v\">outer</Var><StackVar VarName=\"v\" t=\"str.Operate\" Operation=\"TRIM\" Source=\"inner\"/>"
                + "<Source>%$v% %$nope% %{Nobody}%</Source></O>").getString());
    }

    @Test
    public void reportedErrorStopsTheRestOfTheRootCall() {
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        Evaluable later = (Evaluable) load("<Q t=\"str.StrQuery\" Operation=\"LENGTH\" Source=\"abc\"/>");
        context.reportError("first failure");
        assertTrue(later.evaluate().isEmpty());
        assertTrue(runtime().endCall(context));
        assertEquals("first failure", context.getErrorReport().message);
    }

    @Test
    public void wrappingNullKeepsTheSharedNullUnnamed() {
        LedData.wrap(null, "Tag");
        assertEquals("", LedData.getNullInstance().getName());
    }

    @Test
    public void jsonIsReadAndWritten() throws Exception {
        LedData parsed = XmlLoader.parseJson("{\"a\":{\"b\":[1,2]},\"s\":\"x\"}");
        assertEquals("x", parsed.getStringValue("s"));
        assertEquals(2, parsed.getFirst("a").getAllValues("b").size());
        File file = File.createTempFile("led", ".json");
        DataConverter.saveJson(file.getPath(), XmlLoader.parse2("<D k=\"v\"/>"));
        assertEquals("{\"k\":\"v\"}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        file.delete();
    }
}
