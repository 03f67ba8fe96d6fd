/*
 * Wraps each entry that listCollections returns, read as raw BSON, in an object holding its name,
 * type and options. The list method collects these entries for a database and a filter, and
 * Metadata calls it for one database of a connection.
 */
package t3.utils.connman.info;

import java.util.ArrayList;
import java.util.List;

import org.bson.BsonDocument;
import org.bson.Document;

import com.mongodb.client.MongoDatabase;

import t3.utils.connman.Connection2;

/**
 * A collection or view as listCollections lists it: its name, type and creation options.
 */
public class CollectionInfo {

	public final String name;
	public final String type;
	public final BsonDocument options;

	CollectionInfo(BsonDocument listed) {
		this.name = listed.getString("name").getValue();
		// An entry without a "type" field counts as a plain collection; one without "options" gets
		// an empty document.
		this.type = listed.getString("type", new org.bson.BsonString("collection")).getValue();
		this.options = listed.getDocument("options", new BsonDocument());
	}

	public static List<CollectionInfo> list(MongoDatabase database, Document filter) {
		List<CollectionInfo> infos = new ArrayList<>();
		for (BsonDocument listed : database.listCollections(BsonDocument.class).filter(filter)) {
			infos.add(new CollectionInfo(listed));
		}
		return infos;
	}

	/** Reads the collection lists of a connection's databases. */
	public static class Metadata {
		public List<CollectionInfo> listCollections(Connection2 connection, String databaseName) {
			// The empty filter matches every collection and view of the database.
			return list(connection.getDatabase(databaseName), new Document());
		}
	}
}
