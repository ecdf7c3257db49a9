package app.event;

import app.core.DefaultLogSink;

/**
 * Measures wall-clock milliseconds since creation or the last reset, using
 * System.currentTimeMillis, so a change to the system clock shifts the result; elapsedLog also
 * writes the time to the default log sink under a tag.
 */
public class Stopwatch {
    long startTime;

    private Stopwatch() {
        reset();
    }

    public static Stopwatch start() {
        return new Stopwatch();
    }

    public long elapsedLog(String tag) {
        long time = elapsed();
        DefaultLogSink.getInstance().logInfo(tag + " time: " + time);
        return time;
    }

    public Stopwatch reset() {
        startTime = System.currentTimeMillis();
        return this;
    }

    public long elapsed() {
        long currentTime = System.currentTimeMillis();
        return (currentTime - startTime);
    }
}
