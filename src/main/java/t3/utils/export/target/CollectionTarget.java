/*
 * Holds where an export writes: a collection on a connection, and whether to drop it first. All
 * values are fixed at construction.
 */
package t3.utils.export.target;

import java.util.UUID;

/**
 * An export into a collection of an open connection, optionally dropped first.
 */
public class CollectionTarget {

	private final UUID connectionId;
	private final String databaseName;
	private final String collectionName;
	private final boolean dropFirst;

	public CollectionTarget(UUID connectionId, String databaseName, String collectionName, boolean dropFirst) {
		this.connectionId = connectionId;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.dropFirst = dropFirst;
	}

	public UUID getConnectionId() {
		return connectionId;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public boolean isDropFirst() {
		return dropFirst;
	}

	@Override
	public String toString() {
		// Gives only the database and collection, e.g. shop.orders; the connection is left out.
		return databaseName + "." + collectionName;
	}
}
