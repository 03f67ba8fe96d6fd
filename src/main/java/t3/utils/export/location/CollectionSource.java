/*
 * Names a collection on a managed connection and reads it through BatchedMongoReader. open builds
 * the reader from query(), so a subclass that overrides query narrows what is read without
 * touching open.
 */
package t3.utils.export.location;

import java.util.UUID;

import t3.utils.datasource.BatchedMongoReader;
import t3.utils.datasource.DocumentSource;
import t3.utils.mapping.query.CollectionRef;

/**
 * All documents of a collection of an open connection.
 */
public class CollectionSource extends ConnectedSource {

	protected final String collectionName;

	public CollectionSource(UUID connectionId, String databaseName, String collectionName) {
		super(connectionId, databaseName);
		this.collectionName = collectionName;
	}

	@Override
	public String getCollectionName() {
		return collectionName;
	}

	@Override
	public String getLocationText() {
		// For example, conn / shop.orders, or (closed connection) / shop.orders once the
		// connection is gone.
		return connectionName() + " / " + databaseName + "." + collectionName;
	}

	public boolean isSameCollection(UUID otherConnectionId, String otherDatabase, String otherCollection) {
		// All three parts must match; equals is called on the stored id and names, so those must
		// not be null.
		return connectionId.equals(otherConnectionId) && databaseName.equals(otherDatabase) && collectionName.equals(otherCollection);
	}

	/** The find of the documents; a query source narrows it. */
	protected CollectionRef query() throws Exception {
		return CollectionRef.create(connection(), databaseName, collectionName);
	}

	@Override
	public DocumentSource open() throws Exception {
		return new BatchedMongoReader(connection(), query(), true, true);
	}
}
