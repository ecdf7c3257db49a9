package app.core;

/**
 * Runtime task with an executable body.
 */
public interface Task extends Scope {

	/**
	 * Executes the task body.
	 * 
	 */
	LedData execute();
}
