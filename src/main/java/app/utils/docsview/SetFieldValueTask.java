/*
 * Applies the outcome of a background field update to the panel. On failure it shows an error
 * dialog, writes this task's value into the field and refreshes the field. On success only a tree
 * panel is told the field changed. Nothing runs if the panel is disposed.
 */
package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;
import t3.views.docs.panels.TreeDocsPanel;

class SetFieldValueTask extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;

	final DocumentNode field;
	final Object value;

	SetFieldValueTask(MongoDocsController owner, DocsPanel target, final DocumentNode field,
			final Object value) {
		this.owner = owner;
		this.target = target;
		this.field = field;
		this.value = value;
	}

	@Override
	public void run() {
		if (target.isDisposed()) {
			return;
		}

		if (hasFailed()) {
			target.showErrorDialog("Failed to set value", null, getError());
			field.setValue(value);
			target.refreshField(field);
		} else {
			if (target instanceof TreeDocsPanel) {
				((TreeDocsPanel) target).fieldUpdated(field);
			}
		}
		target.hideProgress();
	}

}
