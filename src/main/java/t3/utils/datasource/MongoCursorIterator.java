/*
 * Adapts the source's MongoDB cursor to DocumentIterator, converting each driver Document to a
 * BsonEntry and counting the documents returned by next().
 */
package t3.utils.datasource;

import java.util.concurrent.atomic.AtomicLong;

import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.document.BsonEntry;

class MongoCursorIterator implements DocumentIterator{

	private final AtomicLong count;
	/**
	 * Every iterator from one source shares its cursor, so they all advance the same position.
	 */
	final MongoCursorSource source;
	MongoCursorIterator (MongoCursorSource source){
		this.source=source;
		count = new AtomicLong(0);
	}
	@Override
	public boolean hasNext() {
		return source.cursor.hasNext();
	}

	@Override
	public BsonEntry next() {
		BsonEntry doc = DocumentConverter.convert((Document)source.cursor.next());
		count.incrementAndGet();
		return doc;
	}

	@Override
	public long getCount() {
		return count.get();
	}

}
