package t3.utils.transfer.documents.target;

import t3.utils.document.BsonEntry;

/**
 * Where a transfer writes its documents: begin() prepares it, write() takes each document,
 * finish() writes what is left and close() releases it (also after a failure).
 */
public interface DocumentTarget {

	void begin() throws Exception;

	void write(BsonEntry document, ProgressListener listener) throws Exception;

	void finish(ProgressListener listener) throws Exception;

	/**
	 * Also called after a failure, possibly one in begin(). It must cope with a target that was
	 * never fully prepared.
	 */
	void close() throws Exception;

	/**
	 * What the target reports when the transfer has finished; null for nothing.
	 */
	default String getResultMessage() {
		return null;
	}
}
