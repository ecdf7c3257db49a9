package led.testapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.android.MainActivity;
import app.core.Context2;
import app.core.Evaluable;
import app.core.LedData;
import app.core.Scope;
import app.core.ScriptTestBase;
import app.core.Task;

/**
 * Platform scripts run inside the started app (test asset platform_app.led), as its actions do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase extends ScriptTestBase {

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // Set before the activity is built, so its start loads this test asset.
        MainActivity.setStartupFiles("platform_app.led");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs what the app posted to the main looper while starting, before any test step.
        idle();
    }

    @After
    public void clearMarks() {
        // The list is static, so without this a test would see the marks of earlier tests.
        Mark.marks.clear();
    }

    protected static void idle() {
        // Posted main-thread work runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the script (a task, or an evaluable) in one root call; returns its result, or null if an error was reported. */
    protected LedData run(String xml) {
        // The root call is opened before loading, so both loading and running happen inside it.
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        LedData result;
        try {
            Scope scope = load(xml);
            result = scope instanceof Task ? ((Task) scope).execute() : ((Evaluable) scope).evaluate();
        } finally {
            // True means an error was reported: the result is dropped then, even if execution
            // returned one.
            if (runtime().endCall(context)) result = null;
        }
        return result;
    }
}
