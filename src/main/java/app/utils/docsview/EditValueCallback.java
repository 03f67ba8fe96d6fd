package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of editing a value: for several documents it reports the count and reloads; for
 * the current document it redraws the field.
 */
class EditValueCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final boolean multi;
	final String path;
	final DocumentNode field;

	EditValueCallback(MongoDocsController owner, DocsPanel target, String title, boolean multi, String path,
			DocumentNode field) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.multi = multi;
		this.path = path;
		this.field = field;
	}

	@Override
	public void run() {
		// The panel may have closed while the edit ran, and a disposed SWT widget must not be
		// touched.
		if (target.isDisposed())
			return;
		target.hideProgress();
		// A failed edit reloads, so the panel shows what is stored rather than the attempted
		// value.
		if (hasFailed()) {
			target.reportError(title, getError());
			target.refresh();
		} else if (multi) {
			// One document gives "in 1 document."; zero or several give "documents.".
			target.reportSuccess(title, "Value updated for " + path + " in " + modifiedCount
					+ (modifiedCount == 1 ? " document." : " documents."));
			target.refresh();
		} else {
			target.refresh();
		}
	}
}
