/*
 * On the UI thread, handles the result of reading one document again. Progress is always hidden
 * first. Then the fresh fields go into the shown entry, a missing document is reported, or the
 * error is shown. An aborted read only hides progress.
 */
package app.utils.docsview;

import app.utils.DocResultSet;
import t3.utils.document.BsonEntry;
import t3.utils.mongo.callbacks.ResultCallback;

/**
 * Puts the document read again from the server into the document shown.
 */
class RefreshDocumentCallback implements ResultCallback {

	final MongoDocsController owner;
	final DocsPanel target;
	final DocQuery query;
	final Object id;
	final BsonEntry entry;

	RefreshDocumentCallback(MongoDocsController owner, DocsPanel target, DocQuery query, Object id, BsonEntry entry) {
		this.owner = owner;
		this.target = target;
		this.query = query;
		this.id = id;
		this.entry = entry;
	}

	@Override
	public void onResult(DocResultSet documents) {
		target.asyncExecOnUiThread(() -> {
			target.hideProgress();
			// An empty result means no document matches the id any more, so the shown entry is
			// left as it was.
			if (documents.getDocuments().isEmpty()) {
				target.showError("Failed to retrieve document", new Exception("Document with _id " + id + " wasn't found."));
				return;
			}
			// Only the first returned document is used; its fields replace the entry's value
			// before the panel redraws it.
			entry.setValue(documents.getDocuments().get(0).getFields());
			target.updateDocument(entry);
		});
	}

	@Override
	public void onAborted(DocResultSet documents) {
		target.asyncExecOnUiThread(target::hideProgress);
	}

	@Override
	public void onError(DocResultSet documents, Throwable error) {
		target.asyncExecOnUiThread(() -> {
			target.hideProgress();
			target.showError("Failed to retrieve document", error);
		});
	}
}
