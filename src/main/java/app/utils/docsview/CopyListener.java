package app.utils.docsview;

/**
 * Receives the outcome of copy runs, on the UI thread.
 */
public interface CopyListener extends QueryListener {

	/**
	 * Whether the listener still follows the given run; results of other runs are dropped.
	 */
	boolean isActive(DocQuery run);

	/**
	 * Called on the UI thread; title names the copy action.
	 */
	void onError(String title, Throwable error);

	void onResult(String title, String message);
}
