/*
 * Checks the io file steps end to end on the temporary app root. Scripts write, read, list, test
 * and delete files under APP_DATA, which the assertions show lands in led/temp/data. run and
 * reported each wrap loading and running a script in a root call with null input. reported also
 * returns what endCall gives back, which is how the second test tells reported failures from
 * silent ones.
 */
package led.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

import app.core.Context2;
import app.core.Evaluable;
import app.core.LedData;
import app.core.Task;

public class FilesTest extends AppRootTestBase {

    @Test
    public void writeReadQueryAndDelete() throws Exception {
        // This suffix closes the opening tag and adds a Source child with two Item elements, so
        // each ToFile tag gets the same payload.
        String source = "><Source><Item v=\"1\"/><Item v=\"2\"/></Source></W>";
        eval("<W t=\"io.ToFile\" Path=\"APP_DATA/d/a.xml\"" + source);
        eval("<W t=\"io.ToFile\" Path=\"APP_DATA/d/a.json\" DataFormat=\"json\"" + source);
        // JSON output gathers the repeated Item elements into one array of attribute objects.
        assertEquals("{\"Item\":[{\"v\":\"1\"},{\"v\":\"2\"}]}", new String(Files.readAllBytes(appFile("temp/data/d/a.json").toPath())));
        LedData xml = eval("<R t=\"io.FromFile\" Path=\"APP_DATA/d/a.xml\"/>");
        assertEquals("2", xml.getAllValues("Item").get(1).getStringValue("v"));
        LedData json = eval("<R t=\"io.FromFile\" Path=\"APP_DATA/d/a.json\" DataFormat=\"json\"/>");
        assertEquals("2", json.getAllValues("Item").get(1).getStringValue("v"));
        LedData list = eval("<Q t=\"io.FileQuery\" Operation=\"LIST\" Path=\"APP_DATA/d\" Ext=\".json\"/>");
        assertEquals("a.json", list.toList().get(0).getString());
        assertEquals("true", eval("<Q t=\"io.FileQuery\" Operation=\"EXISTS\" Path=\"APP_DATA/d/a.xml\"/>").getString());
        // DELETE on the folder removes it together with the two files written inside.
        run("<D t=\"io.FileOperation\" Operation=\"DELETE\" Path=\"APP_DATA/d\"/>");
        assertFalse(appFile("temp/data/d").exists());
    }

    @Test
    public void missingFileIsReportedUnlessSilent() throws Exception {
        assertTrue(reported("<R t=\"io.FromFile\" Path=\"APP_DATA/none.xml\"/>"));
        assertFalse(reported("<R t=\"io.FromFile\" Path=\"APP_DATA/none.xml\" Silent=\"Y\"/>"));
        assertTrue(reported("<D t=\"io.FileOperation\" Operation=\"DELETE\" Path=\"APP_DATA/none\"/>"));
        // a missing folder lists nothing
        assertFalse(reported("<Q t=\"io.FileQuery\" Operation=\"LIST\" Path=\"APP_DATA/none\"/>"));
        assertTrue(eval("<Q t=\"io.FileQuery\" Operation=\"LIST\" Path=\"APP_DATA/none\"/>").toList().isEmpty());
    }

    private void run(String xml) {
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        ((Task) load(xml)).execute();
        runtime().endCall(context);
    }

    /** Runs the script in a root call; true when it reported an error. */
    private boolean reported(String xml) {
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        Object s = load(xml);
        // The loaded step may be a Task or an Evaluable, and either is run, so FromFile, FileQuery
        // and FileOperation can all go through this helper.
        if (s instanceof Task) ((Task) s).execute(); else ((Evaluable) s).evaluate();
        return runtime().endCall(context);
    }
}
