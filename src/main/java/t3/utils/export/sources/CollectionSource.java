package t3.utils.export.sources;

import java.util.Iterator;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import t3.utils.connman.ConnectionManager;

/**
 * All documents of a collection of an open connection.
 */
public class CollectionSource implements ExportSource {

	protected final UUID connectionId;
	protected final String databaseName;
	protected final String collectionName;

	public CollectionSource(UUID connectionId, String databaseName, String collectionName) {
		this.connectionId = connectionId;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}

	@Override
	public String getLabel() {
		return "Whole collection " + databaseName + "." + collectionName;
	}

	@Override
	public Iterator<Document> openDocuments() throws Exception {
		return collection().find().iterator();
	}

	/**
	 * The connection must still be open.
	 */
	protected MongoCollection<Document> collection() {
		return ConnectionManager.getInstance().getConnection(connectionId, false).getDatabase(databaseName).getCollection(collectionName);
	}
}
