/*
 * Level-based logging contract with a tag on each call, implemented by AppLogger; isEnabled
 * reports whether calls reach the log.
 */
package app.log;

public interface Logger2 {

    boolean isEnabled ();
    void debug (String tag, String messages);
    void info (String tag, String messages);
    void warn (String tag, String messages);
    void error (String tag, String messages);
    void errorWithThrowable(String tag, String message, Throwable throwable);
    void errorWithCause (String tag, Throwable t);

}
