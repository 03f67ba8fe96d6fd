/*
 * Supplies the documents that match a query in one collection, each converted to a BsonEntry, in
 * the order the query results iterate.
 */
package app.utils.docsview;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.bson.Document;

import t3.utils.bson.DocumentConverter;
import t3.utils.connman.Connection2;
import t3.utils.document.BsonEntry;

/**
 * Reads the documents matching a query.
 */
class DocumentSearchTask implements Supplier<List<BsonEntry>> {

	final MongoDocsController owner;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final Document query;

	DocumentSearchTask(MongoDocsController owner, Connection2 connection, String databaseName, String collectionName,
			Document query) {
		this.owner = owner;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.query = query;
	}

	@Override
	public List<BsonEntry> get() {
		List<BsonEntry> found = new ArrayList<>();
		// The collection is fetched through the owner on each call, and each result is cast to
		// Document. All matches are held in memory, so a query with no match gives an empty list.
		for (Object doc : owner.collectionOf(connection, databaseName, collectionName).find(query))
			found.add(DocumentConverter.toEntry((Document) doc));
		return found;
	}
}
