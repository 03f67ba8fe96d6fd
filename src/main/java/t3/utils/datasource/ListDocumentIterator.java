/*
 * Iterates a list given with a SelectedDocumentsSource. org.bson Documents are converted to
 * BsonEntry and other elements are cast to BsonEntry. getCount reports how many elements have been
 * handed out.
 */
package t3.utils.datasource;

import java.util.Iterator;

import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;

/**
 * Hands out the documents of a list (document trees or BSON documents).
 */
class ListDocumentIterator implements DocumentIterator {

	final SelectedDocumentsSource source;
	private final Iterator iterator;
	private long count;

	ListDocumentIterator(SelectedDocumentsSource source, Iterator iterator) {
		this.source = source;
		this.iterator = iterator;
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public BsonEntry next() {
		Object element = iterator.next();
		count++;
		// An element that is neither a Document nor a BsonEntry fails with a ClassCastException.
		return element instanceof Document document ? DocumentConverter.convert(document) : (BsonEntry) element;
	}

	@Override
	public long getCount() {
		return count;
	}
}
