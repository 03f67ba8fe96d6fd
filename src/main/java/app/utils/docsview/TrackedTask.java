package app.utils.docsview;

/**
 * A background task whose state and progress can be watched, and which can be cancelled.
 */
public interface TrackedTask {

	boolean isStarted();

	boolean isCancelled();

	boolean isFinished();

	void cancel();

	/**
	 * Amount of work in all, in the task's own unit (e.g. documents); 0 when unknown.
	 */
	long getTotal();

	/**
	 * Work done so far, in the unit of getTotal; a total of 0 gives no ratio.
	 */
	long getProgress();

	/**
	 * A task-specific status code; 0 when the task reports none.
	 */
	default long getStatus() {
		return 0L;
	}

	/**
	 * Documents read so far; 0 when the task reads none.
	 */
	default long getDocsRead() {
		return 0L;
	}
}
