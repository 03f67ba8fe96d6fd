/*
 * Completion step that reports, to a results panel, either the error or the count held in the
 * shared one-element counter array. Both are reported against the query they belong to.
 */
package app.utils.docsview;

import t3.utils.ResultsPanel;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Shows the number of documents a query read, or its error.
 */
class PageCountCallback extends BaseTask {

	final MongoDocsController owner;
	final ResultsPanel panel;
	final DocQuery query;
	final long[] counter;

	PageCountCallback(MongoDocsController owner, ResultsPanel panel, DocQuery query, long[] counter) {
		this.owner = owner;
		this.panel = panel;
		this.query = query;
		this.counter = counter;
	}

	@Override
	public void run() {
		// A failure shows the error in place of the count.
		if (hasFailed())
			panel.showError(query, getError());
		else
			panel.showCount(query, counter[0]);
	}
}
