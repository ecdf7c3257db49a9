/*
 * Routes log calls to android.util.Log behind a single enable flag, and also registers itself as
 * the DefaultLogSink so core code logs through it. Each level method drops null or empty messages
 * and does nothing when disabled; errorWithCause checks only the flag because it has no message.
 * The instance is created lazily with double-checked locking. Its constructor starts a Stopwatch
 * that logInfo consumes once to time app load.
 */
package app.log;

import android.text.TextUtils;
import android.util.Log;

import app.core.DefaultLogSink;
import app.core.LogSink;
import app.event.Stopwatch;

public class AppLogger  implements Logger2 , LogSink {

    /**
     * Lazily created singleton, read by getInstance's first check before the lock is taken.
     */
    private static AppLogger instance;
    private static final Object lock = new Object();
    private boolean enabled = true;
    /**
     * Started at construction and set to null after the first load-time reading, so later matching
     * messages are ignored.
     */
    private Stopwatch timeMeasurement;

    private AppLogger (){
        // The sink is registered as soon as the logger first exists, whichever getInstance call
        // creates it.
        DefaultLogSink.setInstance(this);
        this.timeMeasurement = Stopwatch.start();
    }

    public static Logger2 getInstance(){
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both are dropped.
     */
    private boolean isLoggable (String text) {
            return this.enabled && !TextUtils.isEmpty(text);
    }

    // Measures the app load time once, on the first "EnsureZappSaved" message
    private void logLoadTime (String text){
        // Any exception from the Stopwatch is swallowed, so timing never disturbs the caller's
        // logging.
        try {
            if (!TextUtils.isEmpty(text)){
                if (text.startsWith("EnsureZappSaved")) {
                    if (timeMeasurement != null) {
                        long appLoadTime = timeMeasurement.elapsedLog("TimeMeasurement: appLoadTime");

                        if (! enabled){
                            Log.i("CompApp", "TimeMeasurement: appLoadTime time: " + appLoadTime);
                        }
                        timeMeasurement = null;
                    }
                }
            }
        }catch (Exception ignore){}
    }

    @Override
    public void logException(Exception err) {
        errorWithThrowable("CompApp",String.valueOf(err),err);
    }

    @Override
    public void logError(String messages) {
        error("CompApp",messages);
    }

    @Override
    public void debug (String tag, String message){
        if (isLoggable(message)) {
            Log.d(tag, message);
        }
    }

    @Override
    public void errorWithThrowable (String tag, String message, Throwable throwable){
        if (isLoggable(message)) {
            Log.e(tag, message, throwable);
        }
    }

    @Override
    public void errorWithCause (String tag, Throwable cause){
        if (this.enabled) {
            Log.e(tag, "", cause);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void logInfo (String messages) {
        info("CompApp", messages);
        // The message is logged first and then checked for the load-time marker; the check runs
        // even when logging is disabled.
        logLoadTime (messages);
    }

    @Override
    public void info (String tag, String messages){
        if (isLoggable(messages)) {
            Log.i(tag, messages);
        }
    }

    @Override
    public void warn (String tag, String messages){
        if (isLoggable(messages)) {
            Log.w(tag, messages);
        }
    }

    @Override
    public void error (String tag, String messages){
        if (isLoggable(messages)) {
            Log.e(tag, messages);
        }
    }
}
