package t3.utils;

import app.utils.docsview.DocQuery;

/**
 * Shows how many documents a query run read.
 */
public interface ResultsPanel {

	void showCount(DocQuery query, long count);

	/**
	 * Reports a failed run of the query with its error.
	 */
	void showError(DocQuery query, Throwable error);
}
