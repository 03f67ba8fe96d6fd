package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of setting a value below a field: reports the count for several documents and
 * reloads the view, which shows the new value.
 */
class AddValueCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final boolean multi;
	final String path;
	final DocumentNode selected;

	AddValueCallback(MongoDocsController owner, DocsPanel target, String title, boolean multi, String path,
			DocumentNode selected) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.multi = multi;
		this.path = path;
		this.selected = selected;
	}

	@Override
	public void run() {
		if (target.isDisposed())
			return;
		target.hideProgress();
		// After a failure the view is left as it was and is not refreshed.
		if (hasFailed()) {
			target.showError(title, getError());
			return;
		}
		// A single-document update reports nothing; the refresh alone shows the new value. The
		// count of 1 gets "document", any other count "documents".
		if (multi)
			target.reportSuccess(title, "Value set for " + path + " in " + modifiedCount
					+ (modifiedCount == 1 ? " document." : " documents."));
		target.refresh();
	}
}
