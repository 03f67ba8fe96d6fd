package t3.utils.sync;

/**
 * Tells the views that an edit may change many documents, so they reload rather than patch the
 * documents shown.
 */
public enum BulkUpdateTracker {
	INSTANCE;

	/**
	 * Volatile, so a mark made on one thread is seen by readers on other threads without locking.
	 */
	private volatile long lastBulkUpdate;

	public void markBulkUpdate() {
		lastBulkUpdate = System.currentTimeMillis();
	}

	/**
	 * Time of the last bulk update (System.currentTimeMillis), 0 when there was none.
	 */
	public long getLastBulkUpdate() {
		return lastBulkUpdate;
	}
}
