package t3.utils.mongo.callbacks;

import app.utils.DocResultSet;

/**
 * Told how a query run ended, on the query's thread.
 */
public interface ResultCallback {

	/**
	 * Also called for a page cut short by the end of the cursor.
	 */
	void onResult(DocResultSet documents);

	/**
	 * The run was cancelled; the documents read until then.
	 */
	void onAborted(DocResultSet documents);

	/**
	 * documents holds the records read before the failure.
	 */
	void onError(DocResultSet documents, Throwable error);
}
