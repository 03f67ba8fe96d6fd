/*
 * Walks a query cursor on the calling thread and passes each document, both raw and as a titled
 * BsonEntry, to processDocument for subclasses. Before each read it checks interruption, then
 * exhaustion, then shouldStop; exhaustion closes the cursor, while a stop leaves it open.
 * Exhaustion and stop report onComplete, interruption reports onAborted, and exceptions report
 * onError.
 */
package t3.utils.retrieval.schemascan;

import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.bson.DocumentConverter;
import t3.utils.retrieval.IdUtil;

abstract class RetrieverTask implements Runnable {

	protected final Connection2 connection;
	protected final AbstractQuery cursor;
	protected RetrieverListener listener;

	private final IdUtil idFormatter = new IdUtil();

	/**
	 * The cursor must be non-null, because setConnection is called on it without the null check
	 * that guards validation.
	 */
	public RetrieverTask(Connection2 connection, AbstractQuery cursor, RetrieverListener listener) {
		if (cursor != null && connection != null) {
			// basic assertions:
			cursor.validateConnection(connection);
		}

		this.connection = connection;
		this.cursor = cursor;
		this.listener = listener;
		// set Connection on query: queries may require this
		this.cursor.setConnection(this.connection);
	}

	@Override
	public void run() {
		Logger.debug(getClass().getSimpleName() + " starting " + cursor);
		boolean aborted = false;
		int counter = 0;

		try {
			while (true) {
				if (Thread.currentThread().isInterrupted()) {
					aborted = true;
					break;
				}
				if (!cursor.hasNext()) {
					closeCursor();
					break;
				}
				if (shouldStop()) {
					break;
				}

				Document doc = cursor.nextDocument();
				counter++;

				BsonEntry d = DocumentConverter.convert(doc);
				// The _id part is added without checking for the key; e.g. the third document is
				// titled "(3) {_id : x}", where x is the formatted id.
				d.setTitle("(" + (counter) + ") {_id : " + idFormatter.format(d.getIdValue()) + "}");
				this.processDocument(d, doc);
			}
		} catch (MongoInterruptedException e) {
			// an interrupted query counts as aborted
			aborted = true;
		} catch (MongoException e) {
			// MongoInterruptedException extends MongoException, so it is caught first; an
			// InterruptedException from shouldStop falls to the Exception branch and reports
			// onError.
			listener.onError();
			return;
		} catch (Exception e) {
			Logger.error(e, "Unexpected error: " + e);
			listener.onError();
			return;
		} finally {
			Logger.debug(getClass().getSimpleName() + " returned from " + cursor);
		}

		if (aborted) {
			listener.onAborted();
			return;
		}
		listener.onComplete();
	}
	
	protected void processDocument(BsonEntry bdoc, Document doc) {
		/** EMPTY BODY -- for overrides. */
	}

	protected abstract boolean shouldStop() throws InterruptedException;

	private void closeCursor() {
		if (cursor != null) {
			cursor.closeCursor();
		}
	}
}
