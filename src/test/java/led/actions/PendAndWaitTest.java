/*
 * Runs three timed actions, each inside its own root call opened with beginRootCall and closed
 * with endCall. A PendEvent holds its delete action back until endCall, a Sleep blocks for its
 * interval, and a WaitUntil polls a file-existence query while another thread creates that file.
 * The APP_DATA paths in the scripts resolve to the files that appFile returns under temp/data.
 */
package led.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import app.core.Context2;
import app.core.LedData;
import app.core.Task;
import led.io.AppRootTestBase;

public class PendAndWaitTest extends AppRootTestBase {

    /**
     * Loads the XML as a Task and executes it; the caller has to open the root call around it.
     */
    private void run(String xml) {
        ((Task) load(xml)).execute();
    }

    @Test
    public void pendedEventRunsAfterTheCallAndSleepAndWaitUntilWait() throws Exception {
        File pended = appFile("temp/data/p");
        // The parent directories must exist, or createNewFile throws.
        pended.getParentFile().mkdirs();
        pended.createNewFile();
        Context2 context = runtime().beginRootCall(LedData.getNullInstance(), true);
        run("<E t=\"actions.PendEvent\"><Action t=\"io.FileOperation\" Operation=\"DELETE\" Path=\"APP_DATA/p\"/></E>");
        // Inside the call the pended delete has not run yet, so the file is still there; endCall
        // runs it.
        assertTrue(pended.exists());
        runtime().endCall(context);
        assertFalse(pended.exists());

        long start = System.nanoTime();
        context = runtime().beginRootCall(LedData.getNullInstance(), true);
        run("<S t=\"actions.Sleep\" IntervalMS=\"50\"/>");
        runtime().endCall(context);
        // 50 ms is 50_000_000 ns; the span also covers beginRootCall and endCall, so it bounds the
        // sleep only from below.
        assertTrue(System.nanoTime() - start >= 50_000_000L);

        File ready = appFile("temp/data/ready");
        // Creates the file 100 ms later, so the WaitUntil below has to keep polling at 10 ms
        // intervals until the EXISTS query turns true.
        new Thread(() -> {
            try {
                Thread.sleep(100);
                ready.createNewFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        context = runtime().beginRootCall(LedData.getNullInstance(), true);
        run("<W t=\"actions.WaitUntil\" TestIntervalMS=\"10\" Condition=\"%{Ready}%\">"
                + "<ScopeItem ScopeName=\"Ready\" t=\"io.FileQuery\" Operation=\"EXISTS\" Path=\"APP_DATA/ready\"/></W>");
        // false from endCall means the call ended without an error report.
        assertFalse(runtime().endCall(context));
        assertTrue(ready.exists());
    }
}
