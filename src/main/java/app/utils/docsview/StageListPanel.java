package app.utils.docsview;

import t3.utils.mongo.tasks.BaseTask;

/**
 * Completion step of running a command: reports an error and hides the progress.
 */
class StageListPanel extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;

	StageListPanel(MongoDocsController owner, DocsPanel target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public void run() {
		// A closed panel is left untouched, including its progress.
		if (target.isDisposed())
			return;
		target.hideProgress();
		// Success shows nothing; the command's output goes elsewhere.
		if (hasFailed())
			target.showError("Run Command", getError());
	}
}
