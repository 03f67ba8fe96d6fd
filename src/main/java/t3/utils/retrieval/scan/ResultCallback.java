/*
 * Receives a DocumentScanner outcome; onError wraps its message for onFailure, and reportProgress
 * does nothing unless overridden.
 */
package t3.utils.retrieval.scan;

import app.utils.DocResultSet;

public interface ResultCallback {

	void onDone(DocResultSet r);

	void onAborted(DocResultSet r);

	default void onError(DocResultSet r, String message) {
		onFailure(r, new Exception(message));
	}

	void onFailure(DocResultSet r, Throwable t);

	default void reportProgress(@SuppressWarnings("unused") String string, @SuppressWarnings("unused") int n100) {
		// no-op
	}

}
