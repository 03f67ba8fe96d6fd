/*
 * Runs the query anew from its start through the paged reader with page size 1, so the callback
 * gets at most one document, at row index 0.
 */
package t3.utils.mongo.query;

import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mongo.callbacks.ResultCallback;

/**
 * Reads the first document of a query.
 */
public class FindOneTask extends PagedQueryTask {

	public FindOneTask(Connection2 connection, AbstractQuery query, ResultCallback callback) {
		super(connection, query, 0, 1, 0, callback);
	}
}
