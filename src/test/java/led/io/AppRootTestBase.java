/*
 * Gives script tests an Android-style file root. Before each test it marks the runtime as Android
 * and points the AndroidRootPath property at a fresh temporary folder. It then clears the cached
 * FilePaths instance, so paths built from an earlier test's properties are not reused. After each
 * test it restores the runtime name and clears the cache again. appFile builds paths under the
 * folder's led/ subfolder, so tests can check what scripts wrote.
 */
package led.io;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.FilePaths;
import app.core.ScriptTestBase;

/**
 * Scripts resolve file paths as on Android: under AndroidRootPath + "led/", the property MainActivity sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public abstract class AppRootTestBase extends ScriptTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String runtimeName;

    /** A file under the app's led/ folder. */
    protected File appFile(String path) {
        return new File(tmp.getRoot(), "led/" + path);
    }

    @Before
    public void androidRoot() throws Exception {
        runtimeName = System.getProperty("java.runtime.name");
        System.setProperty("java.runtime.name", "Android Runtime");
        // The trailing slash lets "led/" be appended straight onto this root.
        System.setProperty("AndroidRootPath", tmp.getRoot().getAbsolutePath() + "/");
        resetFilePaths();
    }

    @After
    public void plainRoot() throws Exception {
        System.setProperty("java.runtime.name", runtimeName);
        resetFilePaths();
    }

    private static void resetFilePaths() throws Exception {
        Field instance = FilePaths.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field drops the cached paths for both setup and teardown.
        instance.set(null, null);
    }
}
