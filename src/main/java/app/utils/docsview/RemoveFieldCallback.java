package app.utils.docsview;

import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of removing a field: from several documents it reports the count and reloads;
 * from the current document it takes the field out of the view.
 */
class RemoveFieldCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final boolean multi;
	final DocumentNode field;

	RemoveFieldCallback(MongoDocsController owner, DocsPanel target, String title, boolean multi, DocumentNode field) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.multi = multi;
		this.field = field;
	}

	@Override
	public void run() {
		if (target.isDisposed())
			return;
		target.hideProgress();
		if (hasFailed()) {
			target.showError(title, getError());
		} else if (multi) {
			// Singular for exactly one document: "removed from 1 document."
			target.reportSuccess(title, "Field " + field.getPath() + " removed from " + modifiedCount
					+ (modifiedCount == 1 ? " document." : " documents."));
			// Reloaded because the field may have left documents the view is not showing.
			target.refresh();
		} else {
			((ColumnId) field.getParent()).getFields().remove(field);
			target.updateDocument(field.getDocument());
		}
	}
}
