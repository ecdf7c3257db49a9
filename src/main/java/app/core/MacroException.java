package app.core;

/**
 * Exception raised when macro definition lookup or macro expansion fails.
 */
public class MacroException extends Exception {

	/**
	 * Creates an exception with explicit message.
	 * 
	 * @param message human-readable description of the failure
	 */
	public MacroException(String message) {
		// Carries only a message; no cause is stored.
		super(message);
	}

}
