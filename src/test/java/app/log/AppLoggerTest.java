/*
 * Checks that an exception logged through DefaultLogSink reaches the Android log under the CompApp
 * tag, using Robolectric's ShadowLog.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.core.DefaultLogSink;

/**
 * A plain Application is used so that no app-specific startup runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppLoggerTest {

    @Test
    public void runtimeExceptionsReachTheAndroidLog() {
        // Only the logger's creation matters here; the returned instance is not used.
        AppLogger.getInstance();
        RuntimeException failure = new RuntimeException("boom");
        DefaultLogSink.getInstance().logException(failure);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CompApp");
        assertEquals(1, logs.size());
        // Exactly one entry is logged, and it carries the same exception object.
        assertEquals(failure, logs.get(0).throwable);
    }
}
