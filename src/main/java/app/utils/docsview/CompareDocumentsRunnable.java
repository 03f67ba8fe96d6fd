/*
 * Adapts a compare job to Runnable so that anything that runs Runnables can run it; run() only
 * calls the job's own run().
 */
package app.utils.docsview;

import t3.utils.mongo.compare.CompareJob;

/**
 * Runs a compare job.
 */
class CompareDocumentsRunnable implements Runnable {

	final MongoDocsController owner;
	final CompareJob job;

	CompareDocumentsRunnable(MongoDocsController owner, CompareJob job) {
		this.owner = owner;
		this.job = job;
	}

	@Override
	public void run() {
		job.run();
	}
}
