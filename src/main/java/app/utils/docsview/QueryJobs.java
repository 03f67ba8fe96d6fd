package app.utils.docsview;

import t3.utils.ResultsPanelBase;
import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AbstractQuery;

/**
 * Starts the reads of a results view (see QueryJob).
 */
public class QueryJobs {

	/**
	 * Runs the query anew and reads count documents from offset on (negative: the last page).
	 */
	public JobState startFind(Connection2 connection, AbstractQuery query, int count, int offset, DocsResultView view) {
		// A new find shows from the same index it starts reading at.
		QueryJob job = new QueryJob(view, connection, query, true, offset, offset, count, count);
		job.start();
		return job;
	}

	/**
	 * A job, not started, that reads the page on display again.
	 */
	public JobState createRefresh(AbstractQuery query, DocsResultView view, ResultsPanelBase resultsPanel) {
		// Reads the current page again with the view's page size; the caller starts it.
		return new QueryJob(view, query.getConnection(), query, true, view.getCurrentOffset(), view.getCurrentOffset(), view.pageSize, view.pageSize);
	}

	/**
	 * Reads count more documents from the open cursor, which stands at readStart, then shows the
	 * page from showFrom; null when the cursor is closed.
	 */
	public JobState fetchMore(Connection2 connection, AbstractQuery query, int showFrom, int readStart, int count, DocsResultView view) {
		if (query == null || !query.isCursorOpen()) {
			return null;
		}
		// The view shows from showFrom through the new documents: showFrom 0, readStart 50 and
		// count 50 show 100.
		QueryJob job = new QueryJob(view, connection, query, false, showFrom, readStart, count, readStart + count - showFrom);
		job.start();
		return job;
	}
}
