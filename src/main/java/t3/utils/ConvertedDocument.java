package t3.utils;

/**
 * The target of a DBRef: the referenced id with its database and collection.
 */
public class ConvertedDocument {
	/**
	 * Typed Object because a referenced id may be of any BSON type.
	 */
	public Object id;
	public String databaseName;
	public String collectionName;

	public ConvertedDocument(final Object id, final String databaseName, final String collectionName) {
		this.id = id;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
	}
}
