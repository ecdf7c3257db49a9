package app.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

import app.event.IoUtils;

/**
 * Default implementation of {@link LogSink} used by runtime diagnostics.
 * 
 * <p>Logger instance is obtained as follows:
 * <pre>
 * LogSink logger = DefaultLogSink.getInstance();
 * </pre>
 * 
 * <p>Outside production the logger is initialised to a {@link DefaultLogSink} instance
 * which logs errors into StdErr.
 */
public class DefaultLogSink implements Serializable, LogSink {

	/**  Singleton instance. Initialised to {@link JavaLogSink} if running in production. */
	private static LogSink instance = null;

	/**  Lock guarding singleton initialisation. */
	private final static Object lock = new Object();

	/**  Global enable flag for logging. */
	private static boolean enabled = true;

	/**  Whether logger exits application after reporting any error. */
	private boolean exitOnError = false;

	/**  Creates a sink; use {@link #getInstance()} to obtain the global one. */
	protected DefaultLogSink() {}

	/**
	 * Replaces the global sink implementation.
	 * 
	 * @param logger logger implementation
	 */
	public static void setInstance(LogSink logger) {
		// The enabled flag is static, so setting an instance changes it for every sink of this
		// class.
		instance = logger;
		enabled = instance.isEnabled();
	}

	/**
	 * Gets the global singleton logger.
	 * <p>Returns the current global singleton sink or initialises instance
	 * if not already initialised. Initialises instance to {@link JavaLogSink} in production</p>
	 * 
	 * @return logger singleton
	 */
	public static LogSink getInstance() {
		// Double-checked locking without a volatile field; the first call decides production or
		// default sink.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) instance = IoUtils.isProduction() ? new JavaLogSink() : new DefaultLogSink(); 
			}
		}
		return instance;
	}

	/**
	 * Logs an exception using stack trace text output.
	 * 
	 * @param exception exception instance to print
	 */
	@Override
	public void logException(Exception exception) {
		// The trace is printed into a buffer so it passes through logError and any override.
		if (enabled) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintWriter pw = new PrintWriter(baos);
			exception.printStackTrace(pw);
			pw.flush();
			logError(baos.toString());
		}
	}

	/**
	 * Logs a warning/error message to stderr and optionally exits process.
	 * 
	 * @param message warning/error text
	 */
	@Override
	public void logError(String message) {
		if (message != null && enabled) System.err.println(message);
		// Exit happens even when logging is disabled or the message is null.
		if (exitOnError) System.exit(1);
	}

	/**
	 * Reports whether this sink is currently enabled.
	 * 
	 */
	@Override
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Logs informational message with default sink implementation.
	 * 
	 * @param message text to print to stdout.
	 */
	@Override
	public void logInfo(String message) {
		if (message != null && enabled) System.out.println(message);		
	}


}
