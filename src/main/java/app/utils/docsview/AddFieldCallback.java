package app.utils.docsview;

import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of adding a field to one document: the new field joins its object in the view.
 */
class AddFieldCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final ColumnId container;
	final DocumentNode field;

	AddFieldCallback(MongoDocsController owner, DocsPanel target, String title, ColumnId container, DocumentNode field) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.container = container;
		this.field = field;
	}

	@Override
	public void run() {
		// Once the panel is disposed, nothing may touch it, so the callback returns before doing
		// anything.
		if (target.isDisposed())
			return;
		target.hideProgress();
		if (hasFailed()) {
			target.showError(title, getError());
		} else {
			// The field is added to the object already in the view; there is no reload.
			container.addField(field);
			target.fieldChanged(field);
		}
	}
}
