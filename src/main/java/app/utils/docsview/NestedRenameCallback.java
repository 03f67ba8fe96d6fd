package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of renaming a field inside array elements: a failure reloads the view, which
 * shows the stored names again.
 */
class NestedRenameCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final DocumentNode field;

	NestedRenameCallback(MongoDocsController owner, DocsPanel target, String title, DocumentNode field) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.field = field;
	}

	@Override
	public void run() {
		// The panel may have closed meanwhile, and a disposed widget must not be touched.
		if (target.isDisposed())
			return;
		target.hideProgress();
		if (hasFailed()) {
			target.showError(title, getError());
			target.refresh();
		} else {
			// On success only the renamed field is redrawn, so no reload is needed.
			target.updateDocument(field, ChangeType.FIELD_RENAMED);
		}
	}
}
