/*
 * Takes documents from the CSV reader thread and puts them on the owner's queue, blocking while
 * the queue is full.
 */
package t3.utils.datasource;

import t3.utils.export.writer.DocumentWriter;

class QueueWriter implements DocumentWriter {
	final CsvDocumentIterator	owner;

	QueueWriter(final CsvDocumentIterator csvDocumentIterator) {
		owner = csvDocumentIterator;
	}

	@Override
	public void write(t3.utils.document.BsonEntry document) throws InterruptedException {
		owner.queue.put(QueueItem.ofDocument(document));
	}
}
