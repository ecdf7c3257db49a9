/*
 * Checks the script language's diagnostic and loading actions. A capturing log sink records what
 * PrintAndReturn and the s= wrapper write. An Application script registers PTBE definitions given
 * inline and read from a temporary file, and later scripts use them by full name.
 */
package led.crux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.core.DefaultLogSink;
import app.core.LogSink;
import app.core.ScriptTestBase;

public class LoadingScriptTest extends ScriptTestBase {

    /**
     * Gives each test a fresh directory that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** PrintAndReturn and the s= wrapper log and pass values on; the debugger actions run as tasks. */
    @Test
    public void diagnosticsLogAndPassValuesOn() {
        final List<String> infos = new ArrayList<String>();
        LogSink previous = DefaultLogSink.getInstance();
        // Replaces the process-wide sink with one that collects messages. The previous sink is
        // restored in finally, so a failing assertion does not leave the collector in place for
        // other tests.
        DefaultLogSink.setInstance(new LogSink() {
            public void logException(Exception e) { infos.add("exception " + e); }
            public void logError(String message) { infos.add("error " + message); }
            public boolean isEnabled() { return true; }
            public void logInfo(String message) { infos.add(message); }
        });
        try {
            // Without a Separator, Concat joins with commas: JAVA from the language query, the two
            // copies of a passed through PrintAndReturn, nothing from the action source, then b.
            assertEquals("JAVA,a,a,b", eval("<R t=\"list.Concat\"><Source t=\"crux.SystemQuery\" Operation=\"Language\"/>"
                    + "<Source t=\"crux.PrintAndReturn\"><Source t=\"list.CopiesOf\" Count=\"2\" Source=\"a\" s=\"pnr\" smsg=\"copies:\"/></Source>"
                    + "<Source t=\"crux.ToISource\"><Action t=\"crux.Actions\"><Action t=\"crux.BreakpointOperation\" Operation=\"ADD\" FileId=\"f\" Line=\"1\" BreakpointId=\"b\"/>"
                    + "<Action t=\"debug.XmppDebuggerOperation\"/></Action></Source><Source t=\"crux.AsString\" Value=\"b\"/></R>").getString());
        } finally {
            DefaultLogSink.setInstance(previous);
        }
        // Exactly two info lines arrive: the s= wrapper's, which starts with its smsg, then
        // PrintAndReturn's, which holds the value. The breakpoint and debugger actions log none.
        assertEquals(2, infos.size());
        assertTrue(infos.get(0).startsWith("copies:") && infos.get(1).contains("a"));
    }

    /** crux.Application registers PTBE definitions given inline and read from files. */
    @Test
    public void applicationLoadsInlineAndFilePtbes() throws Exception {
        File file = folder.newFile("more.xml");
        Files.write(file.toPath(), ("<PTBEs><PTBE FullName=\"my.Shout\"><Field Name=\"Who\"/>"
                + "<Example t=\"str.Operate\" Operation=\"UPPERCASE\"><Source field=\"Who\"/></Example></PTBE></PTBEs>").getBytes("UTF-8"));
        // The Application evaluates to its name followed by a placeholder line; line separators
        // are normalised so the check holds whatever the platform's separator is.
        assertEquals("App\nPlaceholder", eval("<R t=\"crux.Application\" Name=\"App\"><PTBE FullName=\"my.Greeting\"><Field Name=\"Who\" AllowNull=\"Y\"/>"
                + "<Defaults Who=\"World\"/><Example t=\"crux.AsString\"><Value field=\"Who\"/></Example></PTBE>"
                + "<PTBEsFromFile>" + file.getPath() + "</PTBEsFromFile></R>").getString().replace(System.lineSeparator(), "\n"));
        // Both definitions stay registered after the previous eval. my.Greeting falls back to its
        // default Who of World, and my.Shout upper-cases bob.
        assertEquals("World BOB", eval("<R t=\"list.Concat\" Separator=\" \"><Source t=\"my.Greeting\"/><Source t=\"my.Shout\" Who=\"bob\"/></R>").getString());
    }
}
