/*
 * Each outcome is handled on the UI thread and dropped when the panel's current query has changed.
 * This keeps a slower earlier query from replacing the results of a newer one or hiding its
 * progress.
 */
package app.utils.docsview;

import app.utils.DocResultSet;
import t3.utils.mongo.callbacks.ResultCallback;

/**
 * Shows a page of query results in the panel, unless another query has become the panel's current
 * one in the meantime.
 */
class ResultCallbackImpl implements ResultCallback {

	final MongoDocsController owner;
	final DocsPanel target;
	final DocQuery query;
	final boolean keepSelection;

	ResultCallbackImpl(MongoDocsController owner, DocsPanel target, DocQuery query, boolean keepSelection) {
		this.owner = owner;
		this.target = target;
		this.query = query;
		this.keepSelection = keepSelection;
	}

	@Override
	public void onResult(DocResultSet documents) {
		target.asyncExecOnUiThread(() -> {
			if (!target.isCurrentQuery(query))
				return;
			// The result set is tagged with the query that produced it before the panel shows it,
			// keeping the selection or not as asked.
			documents.setQuery(query);
			target.showResults(documents, keepSelection);
			target.hideProgress();
		});
	}

	@Override
	public void onAborted(DocResultSet documents) {
		target.asyncExecOnUiThread(() -> {
			if (target.isCurrentQuery(query))
				target.hideProgress();
		});
	}

	@Override
	public void onError(DocResultSet documents, Throwable error) {
		target.asyncExecOnUiThread(() -> {
			if (!target.isCurrentQuery(query))
				return;
			target.hideProgress();
			target.showError("Query failed", error);
		});
	}
}
