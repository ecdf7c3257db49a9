/*
 * Tests of background action managers on a real file system. Each action deletes a marker file, so
 * a missing file proves the action ran. Actions are queued through scripts run in one root call.
 * Waits use sleeps, or polling that idles the main looper so AfterDone work posted there can run.
 * The MainActivity.destroyed flag is cleared for each test and set again afterwards.
 */
package led.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import android.os.Looper;
import app.android.MainActivity;
import app.core.Context2;
import app.core.LedData;
import app.core.Task;
import led.io.AppRootTestBase;

public class BackgroundTest extends AppRootTestBase {

    @Before
    public void activityUp() {
        // The static flag is cleared so that the background managers treat the activity as alive.
        MainActivity.destroyed = false;
    }

    @After
    public void activityDown() {
        MainActivity.destroyed = true;
    }

    /**
     * Creates the file and any missing parent folders, so a later delete has something to remove.
     */
    private File file(String name) throws Exception {
        File f = appFile("temp/data/" + name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * Builds a FileOperation script that deletes the named file under APP_DATA.
     */
    private static String delete(String tag, String name) {
        return "<" + tag + " t=\"io.FileOperation\" Operation=\"DELETE\" Path=\"APP_DATA/" + name + "\"/>";
    }

    /** Runs the scripts in one root call; true when one reported an error. */
    private boolean runAll(String... scripts) {
        // Every script runs in this one call, so an error from any of them shows in the returned
        // value.
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        for (String xml : scripts) {
            ((Task) load(xml)).execute();
        }
        return runtime().endCall(context);
    }

    private static void idleUntilGone(File f) throws Exception {
        // Polls at most 500 times, 10 ms apart, which is about five seconds. Each pass idles the
        // main looper so AfterDone steps can run.
        for (int i = 0; i < 500 && f.exists(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void queueRunsInBackgroundThenAfterDoneOnTheMainThread() throws Exception {
        // The gate file is not created yet, so the first action waits on it.
        File gate = appFile("temp/data/gate"), after1 = file("a1"), work2 = file("b2"), after2 = file("a2"), cleared = file("c3");
        // Q runs one action at a time, and Q2 runs up to five.
        load("<Q t=\"actions.BackgroundActions\" global=\"Q\" MaxConcurrent=\"1\"/>");
        load("<Q t=\"actions.BackgroundActions\" global=\"Q2\" MaxConcurrent=\"5\"/>");
        // The placeholders are filled with manager name, category, InBackground script and
        // AfterDone script.
        String action = "<B t=\"actions.BackgroundAction\" ManagerName=\"%s\" Category=\"%s\">%s%s</B>";
        // Queue order: action 1 waits for the gate and then deletes a1 after done. Action 2
        // deletes b2 and then a2. Action 3 in category x would delete c3. The final
        // ClearBackground removes category x from Q.
        runAll(String.format(action, "Q", "", "<InBackground t=\"actions.WaitUntil\" TestIntervalMS=\"10\" Condition=\"%{Gate}%\">"
                        + "<ScopeItem ScopeName=\"Gate\" t=\"io.FileQuery\" Operation=\"EXISTS\" Path=\"APP_DATA/gate\"/></InBackground>",
                        delete("AfterDone", "a1")),
                String.format(action, "Q", "", delete("InBackground", "b2"), delete("AfterDone", "a2")),
                String.format(action, "Q", "x", delete("InBackground", "c3"), ""),
                "<C t=\"actions.ClearBackground\" ManagerName=\"Q\" Category=\"x\"/>");
        // Opening the gate lets the first action finish its background part.
        gate.createNewFile();
        Thread.sleep(200);
        // the first AfterDone waits for the main thread, and the full queue holds the second action until then
        assertTrue(after1.exists() && work2.exists());
        idleUntilGone(after2);
        // Once the main looper has run, both actions have finished in full.
        assertFalse(after1.exists() || work2.exists() || after2.exists());
        // c3 survives because its action was cleared before it could run.
        assertTrue(cleared.exists());

        File work4 = file("d4");
        runAll(String.format(action, "Q2", "", delete("InBackground", "d4"), ""));
        idleUntilGone(work4);
        assertFalse(work4.exists());
        // Q2 is shut down first, so the action queued after it never deletes c3.
        runAll("<S t=\"actions.ShutdownBackground\" ManagerName=\"Q2\"/>",
                String.format(action, "Q2", "", delete("InBackground", "c3"), ""));
        Thread.sleep(100);
        assertTrue(cleared.exists());
    }

    @Test
    public void failedWorkAndFailedAfterDoneFreeTheirSlot() throws Exception {
        File work2 = file("w2"), work3 = file("w3");
        load("<Q t=\"actions.BackgroundActions\" global=\"Q\" MaxConcurrent=\"1\"/>");
        // Q allows one action at a time, so if a failure kept its slot, the actions after it would
        // never run.
        String action = "<B t=\"actions.BackgroundAction\" ManagerName=\"Q\">%s</B>";
        // a type this build does not know fails on the pool thread, and as AfterDone on the main thread
        runAll(String.format(action, "<InBackground t=\"actions.NoSuchAction\"/>"),
                String.format(action, delete("InBackground", "w2") + "<AfterDone t=\"actions.NoSuchAction\"/>"),
                String.format(action, delete("InBackground", "w3")));
        idleUntilGone(work3);
        // w2 and w3 are both gone. Neither the failed work nor the failed AfterDone blocked the
        // next action.
        assertFalse(work2.exists() || work3.exists());
    }

    @Test
    public void clearAndShutdownBeforeAnyWorkReportNothing() {
        load("<Q t=\"actions.BackgroundActions\" global=\"Q\" MaxConcurrent=\"1\"/>");
        // Clearing an empty queue reports no error, and neither does shutting it down.
        assertFalse(runAll("<C t=\"actions.ClearBackground\" ManagerName=\"Q\" Category=\"x\"/>"));
        assertFalse(runAll("<S t=\"actions.ShutdownBackground\" ManagerName=\"Q\"/>"));
    }
}
