package app.utils.docsview;

import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mongo.tasks.AsyncTask;

/**
 * Reads all results of a query, counting them into counter[0] as it goes.
 */
class PageCountTask extends AsyncTask {

	final MongoDocsController owner;
	final long[] counter;
	final AbstractQuery query;

	PageCountTask(MongoDocsController owner, long[] counter, AbstractQuery query) {
		this.owner = owner;
		this.counter = counter;
		this.query = query;
	}

	@Override
	public void doWork() {
		// Any open cursor is closed before counting, and again afterwards even when reading
		// throws.
		query.closeCursor();
		try {
			// An interrupt stops counting, and counter[0] keeps the number counted so far.
			while (query.hasNext() && !Thread.currentThread().isInterrupted()) {
				query.nextDocument();
				counter[0]++;
			}
		} finally {
			query.closeCursor();
		}
	}
}
