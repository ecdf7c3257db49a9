/*
 * Tests of the script runtime through ScriptTestBase. They cover variable and placeholder
 * substitution in text, loading of type-by-example libraries from XML and JSON, the way a reported
 * error stops a root call, JSON reading and writing, default file paths and error report text.
 * Tests that register profiles do so in the shared ProfileRegistry, and the base class resets the
 * runtime after each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

/**
 * eval and load come from the base class and run inside a root call.
 */
public class CoreRuntimeTest extends ScriptTestBase {

    /**
     * Defines my.Shout, whose example uppercases its Text field. Text may be null and has a
     * default of "quiet".
     */
    private static final String PTBES = "<PTBEs><PTBE FullName=\"my.Shout\">"
            + "<Field Name=\"Text\" AllowNull=\"Y\"/><Defaults Text=\"quiet\"/>"
            + "<Example t=\"str.Operate\" Operation=\"UPPERCASE\"><Source field=\"Text\"/></Example>"
            + "</PTBE></PTBEs>";

    @Test
    public void rootCallResolvesInputVarAndStackVar() throws Exception {
        // The input record supplies a = z for %a%.
        LedData result = eval(
                "<Op t=\"str.Operate\" Operation=\"UPPERCASE\">"
                + "<Var VarName=\"name\">bob</Var>"
                + "<StackVar VarName=\"id\" t=\"str.Operate\" Operation=\"LOWERCASE\" Source=\"X1\"/>"
                + "<Source>%$name%-%$id%-%a%</Source>"
                + "</Op>",
                data("<In a=\"z\"/>"));
        // The source text becomes bob-x1-z, with x1 from the lowercased StackVar, and is then
        // uppercased as a whole.
        assertEquals("BOB-X1-Z", result.getString());
    }

    @Test
    public void anUnpairedPercentKeepsTheTextAroundIt() throws Exception {
        // The %a% pair is replaced, while the lone % in "50% off" has no partner and stays as
        // written.
        assertEquals("Rate: 50% off", eval("<O t=\"str.Operate\" Operation=\"TRIM\" Source=\"%a%: 50% off\"/>",
                data("<In a=\"Rate\"/>")).getString());
    }

    @Test
    public void typeByExampleLibraryIsLoadedAndInstantiated() throws Exception {
        // The library is registered from an in-memory stream under a made-up path.
        ProfileRegistry.getInstance().loadProfileStream("test/Shout.led", true,
                new ByteArrayInputStream(PTBES.getBytes(StandardCharsets.UTF_8)));
        // Text hey passes through the example's uppercase step.
        assertEquals("HEY", eval("<G t=\"my.Shout\" Text=\"hey\"/>").getString());
        // A field left out falls back to the PTBE's own Defaults.
        assertEquals("QUIET", eval("<G t=\"my.Shout\"/>").getString());
    }

    @Test
    public void stackVarShadowsVarAndUnresolvedTokensStay() {
        // The StackVar's "inner" wins over the Var's "outer", and tokens that resolve to nothing
        // are left as literal text.
        assertEquals("inner %$nope% %{Nobody}%", eval("<O t=\"str.Operate\" Operation=\"TRIM\">"
                + "<Var VarName=\"v\">outer</Var><StackVar VarName=\"v\" t=\"str.Operate\" Operation=\"TRIM\" Source=\"inner\"/>"
                + "<Source>%$v% %$nope% %{Nobody}%</Source></O>").getString());
    }

    @Test
    public void reportedErrorStopsTheRestOfTheRootCall() {
        // The later scope is loaded inside the same root call that receives the error.
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        Evaluable later = (Evaluable) load("<Q t=\"str.StrQuery\" Operation=\"LENGTH\" Source=\"abc\"/>");
        context.reportError("first failure");
        // Once an error has been reported, evaluating later in the call gives an empty result.
        assertTrue(later.evaluate().isEmpty());
        // endCall returns true because the call reported an error.
        assertTrue(runtime().endCall(context));
        assertEquals("first failure", context.getErrorReport().message);
    }

    @Test
    public void wrappingNullKeepsTheSharedNullUnnamed() {
        // Wrapping null with a name must leave the shared null instance unchanged.
        LedData.wrap(null, "Tag");
        assertEquals("", LedData.getNullInstance().getName());
    }

    @Test
    public void jsonIsReadAndWritten() throws Exception {
        LedData parsed = XmlLoader.parseJson("{\"a\":{\"b\":[1,2]},\"s\":\"x\"}");
        assertEquals("x", parsed.getStringValue("s"));
        // The JSON array under b yields two values.
        assertEquals(2, parsed.getFirst("a").getAllValues("b").size());
        File file = File.createTempFile("led", ".json");
        DataConverter.saveJson(file.getPath(), XmlLoader.parse("<D k=\"v\"/>"));
        // A single attribute is saved as a compact JSON object.
        assertEquals("{\"k\":\"v\"}", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        file.delete();
    }
    @Test
    public void placeholdersKeepTheirObjectAndListValues() throws Exception {
        // An example read from JSON: the placeholder is a direct field of the example object.
        ProfileRegistry.getInstance().registerAll(Collections.singletonList(XmlLoader.parseJson(
                "{\"FullName\":\"my.JsonShout\",\"Field\":{\"Name\":\"Text\"},"
                + "\"Example\":{\"t\":\"str.Operate\",\"Operation\":\"UPPERCASE\",\"Source\":{\"field\":\"Text\"}}}")));
        // The example read from JSON works the same way as one read from XML.
        assertEquals("HEY", eval("<G t=\"my.JsonShout\" Text=\"hey\"/>").getString());
        // A request made of several records gives the placeholder the list of their values.
        ProfileRegistry.getInstance().loadProfileStream("test/Join.led", true, new ByteArrayInputStream(("<PTBEs>"
                + "<PTBE FullName=\"my.Join\"><Field Name=\"Text\"/><Example t=\"list.Concat\" Separator=\"+\"><Source field=\"Text\"/></Example></PTBE>"
                + "</PTBEs>").getBytes(StandardCharsets.UTF_8)));
        // The outer array holds one request of two records. The Text values a and b are joined by
        // the example's separator.
        assertEquals("a+b", eval("<R t=\"crux.InflateISource\"><Profile t=\"crux.AsData\" SourceType=\"JSON\" Inline=\"N\""
                + " Source='[[{\"t\":\"my.Join\",\"Text\":\"a\"},{\"Text\":\"b\"}]]'/></R>").getString());
    }

    @Test
    public void repeatedChildrenBecomeAListThatRequestsDoNotExtend() throws Exception {
        ProfileRegistry.getInstance().loadProfileStream("test/Pair.led", true, new ByteArrayInputStream(("<PTBEs>"
                + "<PTBE FullName=\"my.Pair\"><Example t=\"list.Concat\" Separator=\"+\"><Source>x</Source><Source>y</Source></Example></PTBE>"
                + "</PTBEs>").getBytes(StandardCharsets.UTF_8)));
        // The request's Source z is added after the example's x and y.
        assertEquals("x+y+z", eval("<G t=\"my.Pair\"><Source>z</Source></G>").getString());
        // A later call without Sources still gives x+y, so the earlier request did not alter the
        // stored example.
        assertEquals("x+y", eval("<G t=\"my.Pair\"/>").getString());
        // a repeated tag before another one stays a list builder, which requests must not extend either
        ProfileRegistry.getInstance().loadProfileStream("test/Pair2.led", true, new ByteArrayInputStream(("<PTBEs>"
                + "<PTBE FullName=\"my.Pair2\"><Example t=\"list.Concat\"><Source>x</Source><Source>y</Source><Separator>+</Separator></Example></PTBE>"
                + "</PTBEs>").getBytes(StandardCharsets.UTF_8)));
        // The same holds when Separator follows the repeated Source tags.
        assertEquals("x+y+z", eval("<G t=\"my.Pair2\"><Source>z</Source></G>").getString());
        assertEquals("x+y", eval("<G t=\"my.Pair2\"/>").getString());
    }

    @Test
    public void unnamedItemsKeepTheirElementName() {
        // Unnamed JSON array items are written out under the element name Node.
        assertEquals("<m><Node a=\"1\"/><Node a=\"2\"/></m>", eval("<R t=\"crux.ToXml\" MainTag=\"m\">"
                + "<Source t=\"crux.AsData\" SourceType=\"JSON\" Inline=\"N\" Source='[{\"a\":\"1\"},{\"a\":\"2\"}]'/></R>").getString());
    }

    @Test
    public void wholeNumbersBeyondIntKeepTheirValueInJson() {
        // 1700000000000 is beyond the range of int. Marking ts as Number makes it come out
        // unquoted and whole.
        assertEquals("{\"ts\":1700000000000}", eval("<R t=\"crux.ToJSON\"><Source t=\"crux.AsData\"><Data ts=\"1700000000000\"/></Source>"
                + "<DataTypes t=\"crux.AsData\"><Data ts=\"Number\"/></DataTypes></R>").getString());
    }

    @Test
    public void defaultPathsOfAFileNameStayRelative() {
        // A file name with an empty base resolves below ./Compiled, and its .xml extension becomes
        // .led.
        assertEquals("." + File.separator + "Compiled" + File.separator + "a.led", new FilePaths("").resolvePath("", "a.xml"));
    }

    @Test
    public void errorReportWithoutParamsPrints() {
        // A report built with null params must still print.
        ErrorReport report = new ErrorReport(null);
        report.message = "failed";
        assertTrue(report.toString().startsWith("Error: failed"));
    }
}
