package t3.utils.datasource;

import java.util.NoSuchElementException;

import org.apache.commons.math3.util.Pair;

import t3.utils.document.BsonEntry;

/**
 * Hands out the documents the JSON source parses, one ahead.
 */
class JsonDocumentIterator implements DocumentIterator {

	private final ImportSource source;
	private BsonEntry next;
	private boolean ended;

	JsonDocumentIterator(ImportSource source) {
		this.source = source;
	}

	@Override
	public boolean hasNext() {
		// Limit counts down with each document handed out, and at 0 parsing stops; a negative
		// limit never reaches 0 by counting down, so all documents are read.
		if (next == null && !ended && source.limit != 0) {
			Pair parsed = source.parseNext();
			// The second element of the pair tells whether a document was parsed; once false, the
			// source is not asked again.
			if ((Boolean) parsed.getSecond()) {
				next = (BsonEntry) parsed.getFirst();
			} else {
				ended = true;
			}
		}
		return next != null;
	}

	@Override
	public BsonEntry next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		BsonEntry document = next;
		// Cleared so that the next hasNext parses the following document.
		next = null;
		source.limit--;
		return document;
	}

	/** The characters read so far, which progress compares with the source's size. */
	@Override
	public long getCount() {
		return source.position;
	}
}
