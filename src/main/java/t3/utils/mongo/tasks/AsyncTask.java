package t3.utils.mongo.tasks;

/**
 * A piece of background work. {@link #run()} calls {@link #execute()}, which by default calls
 * {@link #doWork()}; a subclass overrides one of the two. An exception thrown there is the task's error.
 */
public abstract class AsyncTask implements Runnable {

	@Override
	public void run() {
		// Overriding run bypasses both execute and doWork.
		execute();
	}

	public void execute() {
		doWork();
	}

	/**
	 * The work itself, for tasks that do not override {@link #execute()}.
	 */
	public void doWork() {
	}

	/**
	 * What the task produced, handed to its completion step; null by default.
	 */
	public Object getResult() {
		// TaskRunner.wrap reads this after run returns without throwing.
		return null;
	}

	/**
	 * Expected run time in milliseconds; 0 when unknown.
	 */
	public long getEstimatedTime() {
		return 0L;
	}
}
