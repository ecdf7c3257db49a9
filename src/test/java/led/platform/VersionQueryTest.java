/*
 * Runs platform scripts inside the started test app: QueryVersion must answer the app's version
 * map, with platform, version, build, bundle name and an ExtraData child, and GetFilePath must
 * resolve APP_DATA under the app's files folder.
 */
package led.platform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.core.LedData;
import led.testapp.PlatformTestBase;

public class VersionQueryTest extends PlatformTestBase {

    @Test
    public void answersTheAppsVersionMap() {
        LedData version = run("<V t=\"platform.QueryVersion\"/>");
        assertEquals("Android", version.getStringValue("Platform"));
        assertEquals("1.0", version.getStringValue("Version"));
        assertEquals("1", version.getStringValue("Build"));
        assertEquals("led.android.peugeot", version.getStringValue("BundleName"));
        assertEquals("Y", version.getFirst("ExtraData").getStringValue("SupportsShare"));
    }

    @Test
    public void appFilesResolveUnderTheAppsFilesFolder() {
        // The expected root comes from the AndroidRootPath system property rather than the
        // temporary folder used by GetFilePathTest.
        assertEquals(System.getProperty("AndroidRootPath") + "led/temp/data/x", run("<P t=\"platform.GetFilePath\" Path=\"APP_DATA/x\"/>").getString());
    }
}
