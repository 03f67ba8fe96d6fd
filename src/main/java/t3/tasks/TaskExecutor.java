package t3.tasks;

/**
 * Runs tasks in the background.
 */
public interface TaskExecutor {

	/**
	 * Returns nothing, so no result or error comes back to the caller.
	 */
	void execute(Runnable task);
}
