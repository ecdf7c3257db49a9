package app.core;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logger wrapper using Java's built-in logging facility.
 */
public class JavaLogSink extends DefaultLogSink {

	/**  Default logger. */
	private final static Logger logger = Logger.getLogger(DefaultLogSink.class.getName());

	/**
	 * Logs message to standard logger used in production.
	 * @param message warning/error text
	 */
	@Override
	public void logError(String message) {
		// Ignores the enabled and exit-on-error flags of the parent.
		logger.log(Level.SEVERE, message);
	}


	/**
	 * Logs informational output at INFO level.
	 * 
	 * @param message informational text
	 */
	@Override
	public void logInfo(String message) {
		logger.log(Level.INFO, message);
	}


}
