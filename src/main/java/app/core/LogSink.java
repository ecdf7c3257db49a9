package app.core;

/**
 * Minimal logging sink used by runtime diagnostics.
 */
public interface LogSink {

	/**
	 * Logs an exception with detailed stack output.
	 * 
	 * @param exception exception to print to stream
	 */
	void logException(Exception exception);


	/**
	 * Logs warning/error text message.
	 * 
	 * @param message warning/error message
	 */
	void logError(String message);


	/**
	 * Gets the enabled state of the log sink and all informational message delivery.
	 * 
	 * @return the enabled state
	 */
	boolean isEnabled();


	/**
	 * Logs informational message without using error channels like logError()
	 * 
	 * @param message  log data
	 */
	void logInfo(String message);

}
