/*
 * Runs a query on the calling thread until the cursor is exhausted, the scan is cancelled or
 * interrupted, or shouldStop ends it, converting each MongoDB document to a titled BsonEntry in
 * one DocResultSet. The outcome goes to the ResultCallback as onDone with the elapsed time, as
 * onAborted, or as onFailure. Other threads read the volatile started, finished, status and
 * docsRead fields through the TaskRunnable getters. Subclasses supply estimateLimit and may
 * override shouldStop.
 */
package t3.utils.retrieval.scan;

import com.mongodb.MongoException;
import com.mongodb.MongoInterruptedException;
import com.mongodb.MongoSocketException;

import java.time.Duration;
import java.time.Instant;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import app.utils.DocResultSet;
import app.utils.docsview.TaskRunnable;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.bson.DocumentConverter;
import t3.utils.retrieval.IdUtil;

/**
 * Retrieves documents for a query on a connection and reports them to a
 * ResultCallback.
 */
public abstract class DocumentScanner implements TaskRunnable {

	protected final Connection2 connection;
	protected final AbstractQuery query;
	/**
	 * run never resets this, so a subclass can preset it to shift the title numbering; starting
	 * from 0, the first title is (1).
	 */
	protected int docCount = 0;

	private final ResultCallback callback;
	protected volatile long status = 0;
	protected volatile long docsRead = 0l;
	protected final DocResultSet batch;

	/** for the task runner -- is updated by the task itself */
	protected volatile boolean started = false, finished = false;

	private final IdUtil idFormatter = new IdUtil();

	/**
	 * Validation needs both arguments, but the result set is built even when the query is null.
	 */
	DocumentScanner(Connection2 connection, AbstractQuery query, ResultCallback callback) {
		if (query != null && connection != null) {
			// basic assertions:
			query.validateConnection(connection);
		}

		this.connection = connection;
		this.query = query;

		this.callback = callback;

		batch = new DocResultSet(query);

		// set Connection on query: queries may require this
		if (this.query != null) {
			this.query.setConnection(this.connection);
		}

	}// ctor

	private String describeSource() {
		return (query.getDatabase() + "." + query.getCollection() + "@" + connection.getName());	
	}

	@Override	
	public void run () {	
		// Clearing finished here means that only a cancel made after this point ends the loop.
		started = true;
		finished = false;

		docsRead = 0L;
		Instant instant = Instant.now();
		Logger.debug(getClass().getSimpleName() + " starting " + query);
		boolean aborted = false;

		try {
			status = -2;
			while (true) {
				// A cancel or interrupt is seen here, before the next read, and leads to
				// onAborted.
				if (Thread.currentThread().isInterrupted() || finished) {
					aborted = true;
					break;
				}

				if (!query.hasNext()) {
					batch.markClosed();
					closeCursor();
					break;
				}

				// This is checked only while documents remain, and unlike exhaustion it leaves the
				// cursor open and the batch unclosed; e.g. with a target of 50, the pass after the
				// 50th document breaks.
				if (shouldStop()) {
					break;
				}

				Document doc = query.nextDocument();
				batch.incrementRemaining();
				docCount++;

				BsonEntry d = DocumentConverter.convert(doc);

				// E.g. the third document gets "(3) {_id : x}", where x is the formatted id, or
				// just "(3)" when it has no _id.
				d.setTitle("(" + (docCount) + ")" + (d.containsKey("_id") ? " {_id : " +
					idFormatter.format(d.getIdValue()) + "}" : ""));

				batch.addRecord(d);
				
				docsRead++;
			}
		} catch (ScanException e) {
			// no return: the batch is still reported as done below
			callback.onFailure(batch, e);
		} catch (MongoSocketException e) {
			// MongoSocketException and MongoInterruptedException extend MongoException, so they
			// must be caught before it; this branch and the other returning branches skip onDone.
			String message = ("[" + describeSource() + "] Connection error!");
			callback.onFailure(batch, new Exception(message, e));
			return;
		} catch (MongoInterruptedException e) {
			// an interrupted query counts as aborted
			aborted = true;
		} catch (MongoException e) {
			String message = ("[" + describeSource() + "] Database error!");
			callback.onFailure(batch, new Exception(message, e));
			return;
		} catch (IllegalStateException e) {
			Logger.error(e, "Unexpected error: " + e);
			String message = ("[" + describeSource() + "] : Connection was closed!");
			callback.onFailure(batch, new Exception(message, e));
			return;
		} catch (Exception e) {
			Logger.error(e, "Unexpected error: " + e);
			String message = ("[" + describeSource() + "] : An error occurred while retrieving " +
				"documents!");
			callback.onFailure(batch, new Exception(message, e));
			return;
		} catch (OutOfMemoryError oome) {
			// no return: the batch is still reported as done below
			callback.onFailure(batch, new Exception("Out of heap memory.", oome));
		} finally {
			// finished becomes true on every path, and before onDone or onAborted is called.
			Logger.debug(getClass().getSimpleName() + " returned from " + query + " yielding " + docsRead + " document(s)");
			finished = true;
		}

		if (aborted) {
			callback.onAborted(batch);
			return;
		}
		batch.setDuration(Duration.between(instant, Instant.now()));
		callback.onDone(batch);
	}
	
	protected boolean shouldStop() {
		return false; //override to end the scan early
	}

	private void closeCursor() {
		if (query != null) {
			query.closeCursor();
		}
	}
	
	protected abstract int estimateLimit();
	
	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}


	@Override
	public void cancel() {
		finished = true;
	}


	@Override
	public long getStatus() {
		return status;
	}
	
	@Override
	public long getDocsRead() {
		return docsRead;
	}

}
