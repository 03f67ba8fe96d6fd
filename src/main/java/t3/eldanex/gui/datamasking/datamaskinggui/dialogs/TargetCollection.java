package t3.eldanex.gui.datamasking.datamaskinggui.dialogs;

import java.util.Objects;
import java.util.UUID;

/**
 * A collection of a connection: the source or the target of a masking unit, or the collection
 * chosen in the collection dialog.
 */
public final class TargetCollection {

	private final String databaseName;
	private final String collectionName;
	private final UUID connectionId;

	/**
	 * The constructor takes database, collection, connection, while of takes the connection first.
	 * Swapping the two names still compiles.
	 */
	public TargetCollection(String databaseName, String collectionName, UUID connectionId) {
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.connectionId = connectionId;
	}

	public static TargetCollection of(UUID connectionId, String databaseName, String collectionName) {
		return new TargetCollection(databaseName, collectionName, connectionId);
	}

	public String getDatabaseName() {
		return databaseName;
	}

	/** The same as {@link #getDatabaseName()}: the part of the collection's address before its name. */
	public String getCollectionId() {
		return databaseName;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public UUID getConnectionId() {
		return connectionId;
	}

	/** database.collection */
	public String getFullName() {
		// A null part prints as "null", e.g. "shop.null".
		return databaseName + "." + collectionName;
	}

	/** The same as {@link #getFullName()}. */
	public String getDisplayName() {
		return getFullName();
	}

	@Override
	public boolean equals(Object other) {
		// All three parts are compared, with nulls allowed, so the same names on another
		// connection are a different collection. hashCode uses the same parts.
		return other instanceof TargetCollection that && Objects.equals(databaseName, that.databaseName)
				&& Objects.equals(collectionName, that.collectionName) && Objects.equals(connectionId, that.connectionId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(databaseName, collectionName, connectionId);
	}
}
