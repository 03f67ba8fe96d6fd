/*
 * Turns a push-style CSV reader into a pull iterator. The first hasNext() or next() starts a
 * background thread that parses records into a queue of at most 10 items, and the caller takes
 * them one at a time.
 */
package t3.utils.datasource;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import app.utils.NamedThread;
import t3.utils.importer.ImportException;
import t3.utils.export.writer.DocumentWriter;

class CsvDocumentIterator implements DocumentIterator {

	final BlockingQueue<QueueItem> queue;
	private QueueItem				current;
	private boolean					started;
	/**
	 * Written by the reader thread and read by the caller, hence volatile; a failure is rethrown
	 * as ImportException on the caller's next hasNext() or next().
	 */
	private volatile Exception		error;
	private AtomicLong				count;
	final ParseFrame				reader;
	private final DocumentWriter	consumer;

	CsvDocumentIterator(ParseFrame reader) {
		this.reader = reader;
		queue = new ArrayBlockingQueue<>(10);
		current = null;
		started = false;
		error = null;
		count = new AtomicLong(0);
		consumer = new QueueWriter(this);
	}

	private void startReading() {
		started = true;
		reader.thread = new NamedThread(() -> {
			try {
				reader.reader.init();
				reader.reader.processAllRecords(consumer);
			} catch (Exception e) {
				error = e;
			}
			// The end marker is queued even after a failure, so a take() in hasNext() wakes up
			// instead of waiting forever.
			try {
				queue.put(QueueItem.endMarker());
			} catch (InterruptedException e) {
				error = e;
			}

		}, ParseFrame.class.getSimpleName() + " - call DocumentReaderFromCsv.processAllRecords");

		reader.thread.start();
	}

	@Override
	public boolean hasNext() {

		if (!started) {
			startReading();
		}
		if (current == null) {
			try {
				current = queue.take();
			} catch (InterruptedException e) {
				error = e;
			}
		}

		if (error != null) {
			throw new ImportException(error);
		}
		// If limit starts at 2, next() brings it to 0 after two documents and hasNext() then
		// returns false; a negative start such as -1 only moves further from zero.
		return !current.end && reader.limit != 0;
	}

	@Override
	public t3.utils.document.BsonEntry next() {

		if (!started) {
			startReading();
		}

		t3.utils.document.BsonEntry doc = current.document;
		current = null;
		if (error != null) {
			throw new ImportException(error);
		}
		count.incrementAndGet();
		reader.limit--;
		return doc;
	}

	@Override
	public long getCount() {
		return reader.reader.getCount();
	}


}
