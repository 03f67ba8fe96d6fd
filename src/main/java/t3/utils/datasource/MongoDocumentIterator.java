/*
 * Reads documents from a BatchedMongoReader and converts each to a BsonEntry named with its
 * running number and _id. Any driver or state failure becomes an ImportException with a short
 * user-facing message.
 */
package t3.utils.datasource;

import com.mongodb.MongoException;
import com.mongodb.MongoSocketException;

import java.util.concurrent.atomic.AtomicLong;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.utils.bson.DocumentConverter;
import t3.utils.data.IdUtil;
import t3.utils.importer.ImportException;
import t3.utils.document.BsonEntry;

class MongoDocumentIterator implements DocumentIterator {

	private final AtomicLong		count;
	final BatchedMongoReader	cursor;
	private final IdUtil	formatter;

	MongoDocumentIterator(BatchedMongoReader cursor) {
		this.cursor = cursor;
		count = new AtomicLong(0);
		formatter = new IdUtil();
	}

	@Override
	public boolean hasNext() {
		try {
			// fetch() is called only here, not in next(), so callers go through hasNext() before
			// each next().
			cursor.fetch();
			return cursor.iterator.hasNext();
		} catch (Exception e) {
			throw wrapError(e);
		}
	}

	@Override
	public BsonEntry next() {
		try {
			Document doc = cursor.iterator.next();
			count.incrementAndGet();

			BsonEntry e = DocumentConverter.convert(doc);
			// The count is incremented first, so the first document is named "(1)", with the _id
			// part appended only when the document has an _id.
			e.setName("(" + count.get() + ")" + (e.containsKey("_id") ? " {_id : " + formatter.format(e.getIdValue()) + "}" : ""));
			return e;
		} catch (Exception e) {
			throw wrapError(e);
		}
	}

	private ImportException wrapError(Exception e) {
		// MongoSocketException is tested before its superclass MongoException so that connection
		// failures get their own message.
		if (e instanceof MongoSocketException) {
			return new ImportException("Connection error!", e);
		}
		if (e instanceof MongoException) {
			return new ImportException("Database error!", e);
		}
		if (e instanceof IllegalStateException) {
			Logger.error(e, "Unexpected error: " + e);
			return new ImportException("Connection was closed!", e);
		}
		Logger.error(e, "Unexpected error: " + e);
		return new ImportException("An error occurred while retrieving documents!", e);
	}

	@Override
	public long getCount() {
		return count.get();
	}

}
