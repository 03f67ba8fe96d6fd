package app.utils.docsview;

import t3.utils.mongo.tasks.AsyncTask;

/**
 * A background write of the documents view; updatedCount is the number of documents it modified.
 */
abstract class BaseUpdateTask extends AsyncTask {

	final QueryHelper helper;

	long updatedCount;

	BaseUpdateTask(QueryHelper helper) {
		this.helper = helper;
	}

	@Override
	public Object getResult() {
		// The count is boxed as a Long, and is 0 until doWork sets it.
		return updatedCount;
	}
}
