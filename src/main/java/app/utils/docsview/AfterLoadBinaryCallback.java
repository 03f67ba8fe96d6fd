/*
 * Finishes loading a file into a binary field: hides progress, then either shows the error under
 * the title or refreshes just that field.
 */
package app.utils.docsview;

import t3.utils.document.DocumentNode;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of loading a file into a binary field.
 */
class AfterLoadBinaryCallback extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;
	final String title;
	final DocumentNode field;

	AfterLoadBinaryCallback(MongoDocsController owner, DocsPanel target, String title, DocumentNode field) {
		this.owner = owner;
		this.target = target;
		this.title = title;
		this.field = field;
	}

	@Override
	public void run() {
		// A disposed panel has no widgets left, so the result is dropped.
		if (target.isDisposed())
			return;
		target.hideProgress();
		if (hasFailed())
			target.showError(title, getError());
		else
			target.refreshField(field);
	}
}
