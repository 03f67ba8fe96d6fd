/*
 * Shows the outcome of a compare job once it has ended, on the given panel. If the panel is
 * disposed or the job was cancelled, nothing is shown. If this task failed, an error dialog is
 * shown. Otherwise the panel gets the run, both document lists and the partialRight and
 * clearPrevious flags unchanged.
 */
package app.utils.docsview;

import java.util.List;

import t3.app.ui.panels.OwnerPanel;
import t3.utils.compare.CompareOptions;
import t3.utils.mongo.compare.CompareJob;
import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of a compare job: shows the compared documents, local ones on the side they came
 * from, unless the job was cancelled.
 */
class CompareDocumentsTask extends BaseTask {

	final MongoDocsController owner;
	final OwnerPanel panel;
	final DocQuery run;
	final CompareJob job;
	final List docs;
	final CompareOptions options;
	final List otherDocs;
	final boolean partialRight;
	final boolean clearPrevious;

	CompareDocumentsTask(MongoDocsController owner, OwnerPanel panel, DocQuery run, CompareJob job, List docs,
			CompareOptions options, List otherDocs, boolean partialRight, boolean clearPrevious) {
		this.owner = owner;
		this.panel = panel;
		this.run = run;
		this.job = job;
		this.docs = docs;
		this.options = options;
		this.otherDocs = otherDocs;
		this.partialRight = partialRight;
		this.clearPrevious = clearPrevious;
	}

	@Override
	public void run() {
		// Disposal is checked first, so nothing is shown on a panel that is gone; a cancelled
		// job's results are dropped without a message.
		if (panel.isDisposed() || job.isCancelled())
			return;
		if (hasFailed())
			panel.showError("Compare Documents", getError());
		else
			panel.showComparison(run, docs, otherDocs, partialRight, clearPrevious);
	}
}
