package app.core;

/**
 * Exposes a single-value expression for evaluation.
 */
public interface Evaluable extends Scope {

	/**
	 * Evaluates expression body and returns produced value.
	 * 
	 * @return evaluated expression output
	 */
	LedData evaluate();

}
