package t3.capture.store.db.session;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.cache.secure.SecureCollectionStore;
import app.capture.ActionType;
import app.capture.CaptureResult;
import app.capture.NanoTicket;
import t3.core.cache.record.DocumentRecord;
import t3.core.cache.record.document.ActionResult;
import t3.core.cache.source.db.CollectionSource;
import t3.mongo.cache.records.changes.ChangeRecord;
import t3.utils.connman.Connection2;
import t3.utils.executor.DBExecutor;

/**
 * Writes one capture into the history store: start registers the collection and a "started"
 * status row for the action, each submitted batch is written on the store's thread, and the
 * change records of an update are written together at flush.
 */
public class CaptureSession implements AutoCloseable {

	private final Connection2 connection;
	private final String database;
	private final String collection;
	private final NanoTicket ticket;
	private final LocalDateTime time;
	private final ActionType type;
	private final List<CompletableFuture<CaptureResult>> writes = new ArrayList<>();
	private final List<ChangeRecord> changes = new ArrayList<>();
	private SecureCollectionStore store;
	private volatile boolean stopped;
	private volatile Throwable error;

	public CaptureSession(Connection2 connection, String database, String collection, NanoTicket ticket, LocalDateTime time,
			ActionType type) {
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.ticket = ticket;
		this.time = time;
		this.type = type;
	}

	/**
	 * Must run before submit and flush, which use the store it makes.
	 */
	public void start() throws Exception {
		store = new SecureCollectionStore(new CollectionSource(connection, database));
		store.registerCollection(collection);
		store.insertDocument(collection, new DocumentRecord(ticket, time, 0, 0, type, "started"));
	}

	/**
	 * Writes the documents of the batch; its change records wait for {@link #flush}.
	 */
	public CompletableFuture<CaptureResult> submit(List records) {
		// After stop, the batch is not written and its change records are not kept.
		if (stopped) {
			return CompletableFuture.failedFuture(new IllegalStateException("The capture was stopped"));
		}
		List<ActionResult> documents = new ArrayList<>();
		for (Object record : records) {
			if (record instanceof ActionResult) {
				documents.add((ActionResult) record);
			} else {
				// Any item that is not an ActionResult is taken as a ChangeRecord.
				changes.add((ChangeRecord) record);
			}
		}
		return track(CompletableFuture.supplyAsync(() -> {
			try {
				store.insertResults(collection, documents);
			} catch (Exception e) {
				throw new java.util.concurrent.CompletionException(e);
			}
			// Counts items, documents and document bytes. For example, 3 documents of 100, 200 and
			// 50 bytes with 2 change records give (5, 3, 350).
			return new CaptureResult(records.size(), documents.size(), documents.stream().mapToLong(d -> d.getContent().length).sum());
		}, DBExecutor.EXECUTOR));
	}

	private CompletableFuture<CaptureResult> track(CompletableFuture<CaptureResult> write) {
		// Only the first failure is kept. The caller gets the write itself, so it sees that
		// write's failure too.
		writes.add(write.whenComplete((result, e) -> {
			if (e != null && error == null) {
				error = e;
			}
		}));
		return write;
	}

	public void flush() {
		if (!changes.isEmpty() && !stopped) {
			List<ChangeRecord> records = new ArrayList<>(changes);
			// Cleared so a second flush does not write the same records again. After stop, pending
			// records are never written.
			changes.clear();
			track(CompletableFuture.supplyAsync(() -> {
				try {
					store.replaceIndexEntries(collection, records);
				} catch (Exception e) {
					throw new java.util.concurrent.CompletionException(e);
				}
				return new CaptureResult(0, 0, 0);
			}, DBExecutor.EXECUTOR));
		}
	}

	/** Waits for the writes submitted so far; their failures are kept, not thrown. */
	public void awaitCompletion() {
		// handle lets join return even when a write failed; the failure is read through hasFailed
		// and getError. Writes submitted after this call are not waited for.
		CompletableFuture.allOf(writes.toArray(new CompletableFuture[0])).handle((r, e) -> null).join();
	}

	/** Stops taking batches; what was written stays. */
	public void stop() {
		stopped = true;
	}

	public void abort() {
		// Change records not yet flushed are never written.
		stop();
		awaitCompletion();
	}

	public boolean hasFailed() {
		return error != null;
	}

	public Throwable getError() {
		return error;
	}

	@Override
	public void close() {
		// Does not wait for writes already submitted.
		stop();
	}
}
