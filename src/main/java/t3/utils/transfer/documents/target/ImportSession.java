/*
 * Imports documents into one collection through the DocumentTarget calls. begin() obtains the
 * connection and lets a subclass prepare the target; the create, drop and index-copy helpers are
 * for that step. write() collects converted documents and flushes every 1000, and finish() flushes
 * the rest. Each flush sends one unordered bulk write, sorts its errors into _id clashes and
 * failures, and updates the counters that getResultMessage() reports. close() releases the
 * connection only when it came from the provider.
 */
package t3.utils.transfer.documents.target;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.types.ObjectId;

import com.mongodb.MongoBulkWriteException;
import com.mongodb.bulk.BulkWriteError;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoDatabase;
import com.mongodb.client.model.BulkWriteOptions;
import com.mongodb.client.model.ClusteredIndexOptions;
import com.mongodb.client.model.CreateCollectionOptions;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.ReplaceOneModel;
import com.mongodb.client.model.ReplaceOptions;
import com.mongodb.client.model.WriteModel;

import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.connman.e.CachedConnectionProvider;
import t3.utils.document.BsonEntry;
import t3.utils.export.ExportOptionType;

/**
 * Writes documents into a collection in batches. A document whose _id is taken is written over the
 * existing one (OVERWRITE_EXISTING) or inserted with a new _id (INSERT_WITH_NEW_ID_ON_CLASH).
 * Subclasses prepare the target collection before the first document.
 */
public class ImportSession implements DocumentTarget {

	private static final int BATCH_SIZE = 1000;

	/**
	 * Not final: with the provider constructor it stays null until begin() fills it.
	 */
	private Connection2 connection;
	private final CachedConnectionProvider provider;
	protected final String databaseName;
	protected final String collectionName;
	private final ExportOptionType mode;
	private final List<Document> batch = new ArrayList<>();
	/**
	 * Running totals over all flushes, for the result message.
	 */
	private long inserted;
	private long failed;

	public ImportSession(Connection2 connection, String databaseName, String collectionName, ExportOptionType mode) {
		this(connection, null, databaseName, collectionName, mode);
	}

	/** The connection is opened through the provider when the session begins and released when it closes. */
	public ImportSession(CachedConnectionProvider provider, String databaseName, String collectionName, ExportOptionType mode) {
		this(null, provider, databaseName, collectionName, mode);
	}

	private ImportSession(Connection2 connection, CachedConnectionProvider provider, String databaseName, String collectionName,
			ExportOptionType mode) {
		this.connection = connection;
		this.provider = provider;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.mode = mode;
	}

	@Override
	public void begin() throws Exception {
		if (connection == null) {
			connection = provider.getConnection();
		}
		prepareTargetCollection();
	}

	/** Nothing to prepare: the first insert creates a missing collection. */
	protected void prepareTargetCollection() {
	}

	protected MongoDatabase targetDatabase() {
		return connection.getDatabase(databaseName);
	}

	protected MongoCollection<Document> targetCollection() {
		return targetDatabase().getCollection(collectionName);
	}

	protected void dropTargetCollection() {
		targetCollection().drop();
	}

	/** Creates the target with the options unless it exists already. */
	protected void createTargetCollection(CreateCollectionOptions options) {
		if (!connection.listCollections(databaseName, true).contains(collectionName)) {
			targetDatabase().createCollection(collectionName, options);
		}
	}

	/** The clustered index of the source collection (listIndexes marks it), or null when it has none. */
	protected ClusteredIndexOptions getClusteredIndexOptions(MongoCollection<Document> source) {
		for (Document index : source.listIndexes()) {
			if (index.getBoolean("clustered", false)) {
				// Rebuilt from the index's listIndexes entry. "unique" defaults to true when the
				// entry lacks it.
				return new ClusteredIndexOptions(index.get("key", Document.class), index.getBoolean("unique", true)).name(index.getString("name"));
			}
		}
		return null;
	}

	/** Creates the indexes of the source collection (but _id's) on the target, with all their options. */
	protected void copyIndexes(MongoCollection<Document> source) {
		List<Document> indexes = new ArrayList<>();
		for (Document index : source.listIndexes()) {
			// _id_ and the clustered index are left out: they come with the collection itself, the
			// clustered one through getClusteredIndexOptions() at creation.
			if (!"_id_".equals(index.getString("name")) && !index.containsKey("clustered")) {
				// "v" and "ns" are dropped from each listIndexes entry. The remaining fields go to
				// createIndexes as the index specification, all in one command.
				index.remove("v");
				index.remove("ns");
				indexes.add(index);
			}
		}
		if (!indexes.isEmpty()) {
			targetDatabase().runCommand(new Document("createIndexes", collectionName).append("indexes", indexes));
		}
	}

	@Override
	public void write(BsonEntry document, ProgressListener listener) {
		batch.add(DocumentConverter.convert(document));
		if (batch.size() >= BATCH_SIZE) {
			flush(listener);
		}
	}

	@Override
	public void finish(ProgressListener listener) {
		flush(listener);
	}

	private void flush(ProgressListener listener) {
		if (batch.isEmpty()) {
			return;
		}
		List<WriteModel<Document>> writes = new ArrayList<>();
		for (Document doc : batch) {
			// In OVERWRITE_EXISTING mode a document with an _id becomes an upsert keyed by that
			// _id, replacing or adding it. Documents without an _id, and all documents in the
			// other modes, are plain inserts.
			writes.add(mode == ExportOptionType.OVERWRITE_EXISTING && doc.containsKey("_id")
					? new ReplaceOneModel<>(new Document("_id", doc.get("_id")), doc, new ReplaceOptions().upsert(true))
					: new InsertOneModel<>(doc));
		}
		int written = writes.size();
		List<Document> clashes = new ArrayList<>();
		try {
			// Unordered, so one failing write does not stop the rest. Each write error is then
			// handled on its own.
			targetCollection().bulkWrite(writes, new BulkWriteOptions().ordered(false));
		} catch (MongoBulkWriteException e) {
			for (BulkWriteError error : e.getWriteErrors()) {
				written--;
				// 11000 is the duplicate-key code. error.getIndex() points into writes, and writes
				// holds one model per batch document in the same order, so it finds the document.
				// Example: 1000 documents with 3 clashes leave written at 997, then the 3
				// re-inserted documents bring it back to 1000.
				if (error.getCode() == 11000 && mode == ExportOptionType.INSERT_WITH_NEW_ID_ON_CLASH) {
					clashes.add(batch.get(error.getIndex()).append("_id", new ObjectId()));
				} else {
					failed++;
					listener.failed(1);
				}
			}
		}
		if (!clashes.isEmpty()) {
			targetCollection().insertMany(clashes);
			written += clashes.size();
		}
		inserted += written;
		listener.inserted(written);
		// Cleared only after the counts are taken, so the next write() starts an empty batch.
		batch.clear();
	}

	@Override
	public void close() {
		// A connection passed in directly belongs to the caller and is not released here.
		if (provider != null) {
			provider.release();
		}
	}

	@Override
	public String getResultMessage() {
		// For example "998 document(s) written to shop.orders, 2 failed." The failure part appears
		// only when failed is above zero.
		return inserted + " document(s) written to " + databaseName + "." + collectionName + (failed > 0 ? ", " + failed + " failed." : ".");
	}
}
