package app.core;

/**
 * Task enqueued for later execution with its input data.
 */
class PendingTask {

	/**  Task implementation to run. */
	Task task;

	/**  Input data passed when running the task. */
	LedData input;

	/**
	 * Creates a pending task.
	 * 
	 * @param task task to run
	 * @param input input data for the task
	 */
	public PendingTask(Task task, LedData input) {
		// Both fields are kept as given; null values are not checked here.
		this.task = task;
		this.input = input;
	}

}
