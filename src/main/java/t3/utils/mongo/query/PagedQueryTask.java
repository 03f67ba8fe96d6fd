package t3.utils.mongo.query;

import org.bson.Document;

import app.utils.DocResultSet;
import app.utils.docsview.StatefulTask;
import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mongo.callbacks.ResultCallback;

/**
 * Reads one page of a query: it runs the query anew, passes over offset + startIndex documents and
 * reads up to pageSize documents. The result set's row index is the page's start index.
 */
public class PagedQueryTask extends StatefulTask {

	protected final Connection2 connection;
	protected final AbstractQuery query;
	protected final int offset;
	protected final int pageSize;
	protected final int startIndex;
	protected final ResultCallback callback;

	/**
	 * Read by getProgress from other threads; only run writes it.
	 */
	private volatile long read;

	public PagedQueryTask(Connection2 connection, AbstractQuery query, int offset, int pageSize, int startIndex,
			ResultCallback callback) {
		this.connection = connection;
		this.query = query;
		this.offset = offset;
		this.pageSize = pageSize;
		this.startIndex = startIndex;
		this.callback = callback;
	}

	@Override
	public void run() {
		started = true;
		DocResultSet documents = new DocResultSet(query);
		documents.setConnection(connection);
		// Rows of the set are numbered from the page's start, not from 0.
		documents.setRowIndex(startIndex);
		try {
			// A connection already set on the query is kept.
			if (query.getConnection() == null)
				query.setConnection(connection);
			position();
			while (!cancelled && read < pageSize && query.hasNext()) {
				Document doc = query.nextDocument();
				documents.addRecord(DocumentConverter.toEntry(doc));
				read++;
			}
		} catch (Exception e) {
			// Set before the callback, so the task already reads as finished inside it.
			finished = true;
			if (cancelled)
				callback.onAborted(documents);
			else
				callback.onError(documents, e);
			return;
		}
		finished = true;
		if (cancelled)
			callback.onAborted(documents);
		else
			callback.onResult(documents);
	}

	/**
	 * Opens the query anew and moves its cursor to the first document of the page.
	 */
	protected void position() {
		query.closeCursor();
		// For example, offset 10 and startIndex 50 pass over 60 documents. If the cursor ends
		// first, the page comes back empty.
		for (int i = 0; i < offset + startIndex && !cancelled && query.hasNext(); i++)
			query.nextDocument();
	}

	@Override
	public long getTotal() {
		// The total stays pageSize even when fewer documents remain.
		return pageSize;
	}

	@Override
	public long getProgress() {
		return read;
	}
}
