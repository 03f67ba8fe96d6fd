package t3.utils.mongo.tasks;

/**
 * Completion step of a background task: it is given the task's error or result and is then run on
 * the UI thread.
 */
public interface AsyncCallback extends Runnable {

	/**
	 * Called on the task's thread, before the callback runs on the UI thread.
	 */
	void setError(Throwable error);

	void setResult(Object result);
}
