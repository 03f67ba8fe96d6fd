/*
 * Reports the result of a background value update to the panel and then refreshes it. A failure is
 * reported under the task's key. A success reports the field and the affected document count, for
 * example "in 1 document." or "in 3 documents.". Nothing runs if the panel is disposed.
 */
package app.utils.docsview;

import t3.utils.mongo.tasks.BaseTask;

class ValueUpdateTask extends BaseTask {

	final MongoDocsController owner;
	final DocsPanel target;

	final String key;
	final String field;

	ValueUpdateTask(MongoDocsController owner, final DocsPanel target, final String key,
			final String field) {
		this.owner = owner;
		this.target = target;
		this.key = key;
		this.field = field;
	}

	@Override
	public void run() {
		if (target.isDisposed()) {
			return;
		}

		if (hasFailed()) {
			target.reportError(key, getError());
			target.hideProgress();
			target.refresh();
		} else {
			target.reportSuccess(key, "Value updated for " + field +
					" in " + affectedCount
					+ (affectedCount == 1 ? " document." : " documents."));
			target.hideProgress();
			target.refresh();
		}

	}

}
