package app.utils.docsview;

import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mongo.tasks.AsyncTask;
import t3.utils.ops.OpsNode;
import t3.utils.ops.OpsResult;

/**
 * Passes every result of a query to the node, which collects into a new OpsResult put in holder[0].
 */
class ProcessListTask extends AsyncTask {

	final MongoDocsController owner;
	final OpsNode node;
	final AbstractQuery query;
	final OpsResult[] holder;

	ProcessListTask(MongoDocsController owner, OpsNode node, AbstractQuery query, OpsResult[] holder) {
		this.owner = owner;
		this.node = node;
		this.query = query;
		this.holder = holder;
	}

	@Override
	public void doWork() {
		// A fresh OpsResult per run, so a rerun never adds to an earlier run's collection.
		OpsResult result = new OpsResult();
		// Closing first makes the loop start from the first result, not from where an earlier read
		// stopped.
		query.closeCursor();
		try {
			while (query.hasNext())
				node.collect(query.nextDocument(), result);
		} finally {
			// The cursor is closed even when collect throws.
			query.closeCursor();
		}
		holder[0] = result;
	}
}
