/*
 * Runs an explain for the given options in the background and writes the result into the first
 * slot of the array the caller passed in. The caller reads the result from that array afterwards.
 * It logs the request before the call and the result as JSON after it.
 */
package app.utils.docsview;

import org.pmw.tinylog.Logger;

import t3.utils.mapping.query.AbstractQuery;
import t3.utils.explain.ExplainOptions;
import t3.utils.explain.ExplainResult;
import t3.utils.mongo.tasks.AsyncTask;

class ExplainTask extends AsyncTask {

	final MongoDocsController owner;

	final ExplainOptions query;
	final AbstractQuery explainer;
	final ExplainResult[] results;

	ExplainTask(MongoDocsController owner, final ExplainOptions query,
			final AbstractQuery explainer, final ExplainResult[] results) {
		this.owner = owner;
		this.query = query;
		this.explainer = explainer;
		this.results = results;
	}

	@Override
	public void execute() {
		Logger.debug(String.format(">>> running explain(%s) for %s", query,
				explainer));
		// The array must have at least one slot.
		results[0] = explainer.explain(query);
		Logger.debug("<<< returned explain\n" + results[0].toJson());
	}

}
