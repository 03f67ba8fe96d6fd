package t3.utils.datasource;

import java.util.Iterator;

import t3.utils.document.BsonEntry;

/**
 * The documents of a view as far as they were read, followed by the rest of its open cursor.
 */
public class DocumentCursorHolder implements DocumentSource {

	final Iterator<BsonEntry> iterator;
	private final AutoCloseable cursor;
	/**
	 * Reported as given; -2 marks an unknown size.
	 */
	private final long size;
	private final String name;

	/**
	 * @param cursor closed with the source; null for none
	 * @param size the number of documents, -2 when unknown
	 */
	public DocumentCursorHolder(Iterator<BsonEntry> iterator, AutoCloseable cursor, long size, String name) {
		this.iterator = iterator;
		this.cursor = cursor;
		this.size = size;
		this.name = name;
	}

	@Override
	public DocumentIterator iterator() {
		return new CountingDocumentIterator(this);
	}

	@Override
	public long size() {
		return size;
	}

	@Override
	public void close() throws Exception {
		// Cursor is null when there is none to close.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public String getDisplayString() {
		return name;
	}
}
