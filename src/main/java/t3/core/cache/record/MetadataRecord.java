package t3.core.cache.record;

/**
 * A registered collection: its name (an HMAC) and the tables of its documents and of its action
 * records.
 */
public class MetadataRecord {

	/**
	 * An HMAC, not the plain collection name, so finding a collection means computing its HMAC
	 * first.
	 */
	private final String name;
	private final String collectionId;
	private final String documentCollectionId;

	public MetadataRecord(String name, String collectionId, String documentCollectionId) {
		this.name = name;
		this.collectionId = collectionId;
		this.documentCollectionId = documentCollectionId;
	}

	public String getName() {
		return name;
	}

	public String getCollectionId() {
		return collectionId;
	}

	public String getDocumentCollectionId() {
		return documentCollectionId;
	}
}
