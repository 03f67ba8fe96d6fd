package t3.utils.mongo.query;

import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mongo.callbacks.ResultCallback;

/**
 * Reads the next page from the query's open cursor: it passes over skip documents, then reads up to
 * limit documents. startIndex is the index of the page's first document.
 */
public class NextPageTask extends PagedQueryTask {

	private final int skip;

	public NextPageTask(Connection2 connection, AbstractQuery query, int limit, int startIndex, int skip,
			ResultCallback callback) {
		super(connection, query, 0, limit, startIndex, callback);
		this.skip = skip;
	}

	@Override
	protected void position() {
		// Unlike the parent, it keeps the open cursor and moves on from where it stands. It stops
		// early on cancel or at the end of the cursor.
		for (int i = 0; i < skip && !isCancelled() && query.hasNext(); i++)
			query.nextDocument();
	}
}
