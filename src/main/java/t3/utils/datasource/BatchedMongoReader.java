package t3.utils.datasource;

import java.util.Iterator;

import org.bson.Document;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCursor;

import t3.utils.connman.Connection2;
import t3.utils.mapping.query.AbstractQuery;
import t3.utils.mapping.query.CollectionRef;

/**
 * Reads the documents of a find query (a whole collection, or with filter, projection, sort, skip,
 * limit and collation) in the driver's batches; the cursor opens on the first fetch.
 */
public class BatchedMongoReader implements DocumentSource {

	private final Connection2 connection;
	public final AbstractQuery reference;
	private final boolean countSize;
	private final boolean noCursorTimeout;
	MongoCursor<Document> cursor;
	Iterator<Document> iterator;

	/**
	 * @param countSize whether size() counts the documents (otherwise the size is unknown)
	 * @param noCursorTimeout whether the server keeps the cursor open however long it idles
	 */
	public BatchedMongoReader(Connection2 connection, CollectionRef reference, boolean countSize, boolean noCursorTimeout) {
		this.connection = connection;
		this.reference = reference;
		this.countSize = countSize;
		this.noCursorTimeout = noCursorTimeout;
	}

	/** Opens the cursor unless it is open. */
	void fetch() {
		if (cursor == null) {
			// The constructor only takes a CollectionRef, so this cast holds.
			CollectionRef query = (CollectionRef) reference;
			FindIterable<Document> find = connection.getDatabase(query.getDatabase()).getCollection(query.getCollection())
					.find(query.getFilter()).projection(query.getProjection()).sort(query.getSort()).skip(query.getSkip())
					.limit(query.getLimit()).noCursorTimeout(noCursorTimeout);
			if (query.getCollation() != null) {
				find.collation(query.getCollation());
			}
			cursor = find.iterator();
			iterator = cursor;
		}
	}

	public Connection2 getClient() {
		return connection;
	}

	@Override
	public DocumentIterator iterator() {
		return new MongoDocumentIterator(this);
	}

	@Override
	public long size() {
		if (!countSize) {
			// -2 marks an unknown size, as DocumentCursorHolder also uses it.
			return -2L;
		}
		CollectionRef query = (CollectionRef) reference;
		long count = connection.getDatabase(query.getDatabase()).getCollection(query.getCollection()).countDocuments(query.getFilter());
		// Skip and limit are applied to the count as the find applies them: 100 matches with skip
		// 30 and limit 50 give 50, and skip 120 gives 0.
		count = Math.max(0, count - query.getSkip());
		return query.getLimit() > 0 ? Math.min(count, query.getLimit()) : count;
	}

	@Override
	public void close() {
		// The cursor stays null until the first fetch, and closing then does nothing.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public String getDisplayString() {
		return reference.getNamespace();
	}
}
