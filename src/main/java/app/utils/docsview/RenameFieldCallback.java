package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of a field rename in one document: a failure gives the field its old name back.
 */
class RenameFieldCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final DocumentNode field;
	final String oldName;

	RenameFieldCallback(MongoDocsController owner, DocsPanel target, String title, DocumentNode field, String oldName) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.field = field;
		this.oldName = oldName;
	}

	@Override
	public void run() {
		if (target.isDisposed())
			return;
		target.hideProgress();
		if (hasFailed()) {
			// The view already shows the new name, so it is set back and redrawn before the error
			// shows.
			field.setName(oldName);
			target.fieldChanged(field);
			target.showError(title, getError());
		} else {
			// On success only the rename is passed on; the field keeps its node.
			target.updateDocument(field, ChangeType.FIELD_RENAMED);
		}
	}
}
