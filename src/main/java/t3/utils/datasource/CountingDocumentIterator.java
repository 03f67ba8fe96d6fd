/*
 * Passes documents through from the holder's shared iterator and counts how many next() has
 * returned; hasNext() does not change the count.
 */
package t3.utils.datasource;

import java.util.concurrent.atomic.AtomicLong;

import t3.utils.document.BsonEntry;

class CountingDocumentIterator implements DocumentIterator {

	/**
	 * Atomic so getCount() called from another thread sees the current count.
	 */
	private final AtomicLong				count;
	final DocumentCursorHolder	cursorHolder;

	CountingDocumentIterator(DocumentCursorHolder cursorHolder) {
		this.cursorHolder = cursorHolder;
		count = new AtomicLong(0);
	}

	@Override
	public boolean hasNext() {
		return cursorHolder.iterator.hasNext();
	}

	@Override
	public BsonEntry next() {
		BsonEntry doc = cursorHolder.iterator.next();
		count.incrementAndGet();
		return doc;
	}

	@Override
	public long getCount() {
		return count.get();
	}



}
