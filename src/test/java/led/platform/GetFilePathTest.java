/*
 * Checks that platform.GetFilePath resolves an APP_DATA path to temp/data under the led folder of
 * the test root, and a CompiledPath to a .led file under Compiled whose slashes become
 * underscores.
 */
package led.platform;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import led.io.AppRootTestBase;

public class GetFilePathTest extends AppRootTestBase {

    @Test
    public void resolvesUnderTheAppRoot() throws Exception {
        String root = tmp.getRoot().getAbsolutePath() + "/led/";
        assertEquals(root + "temp/data/x", eval("<P t=\"platform.GetFilePath\" Path=\"APP_DATA/x\"/>").getString());
        String compiled = eval("<P t=\"platform.GetFilePath\" CompiledPath=\"a/b.xml\"/>").getString();
        // The result is compared in canonical form, so a relative or dotted spelling of the same
        // file still passes.
        assertEquals(root + "Compiled/a_b.led", new File(compiled).getCanonicalPath());
    }
}
