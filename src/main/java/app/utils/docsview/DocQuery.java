package app.utils.docsview;

import t3.utils.mapping.query.AbstractQuery;

/**
 * Handle of one query or task run of the documents view. Views keep the handle of their current
 * run and compare it by identity with the handle a result arrives for; it is also the key under
 * which the run is cancelled.
 */
public class DocQuery extends JobState {

	private final AbstractQuery query;

	/**
	 * A handle for a task that is no query.
	 */
	public DocQuery() {
		this(null);
	}

	public DocQuery(AbstractQuery query) {
		this.query = query;
	}

	/**
	 * The query that was run, or null for a task that is no query.
	 */
	public AbstractQuery getQuery() {
		return query;
	}
}
