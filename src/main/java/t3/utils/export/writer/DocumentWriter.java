package t3.utils.export.writer;

import t3.utils.document.BsonEntry;

/**
 * Takes the documents a reader produces; may block until the consumer has room.
 */
public interface DocumentWriter {

	/**
	 * Throws InterruptedException when interrupted while waiting for room.
	 */
	void write(BsonEntry document) throws InterruptedException;
}
