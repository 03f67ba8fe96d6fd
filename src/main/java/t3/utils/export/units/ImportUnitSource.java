package t3.utils.export.units;

import java.util.UUID;

import t3.utils.datasource.DocumentSource;
import t3.utils.export.location.ConnectedSource;

/**
 * The connection (and optionally the database, collection and file) that a tool import, such as
 * mongorestore, writes into; the tool reads the documents itself.
 */
public class ImportUnitSource extends ConnectedSource {

	private final String collectionName;
	private final String file;

	public ImportUnitSource(UUID connectionId, String databaseName, String collectionName, String file) {
		super(connectionId, databaseName);
		this.collectionName = collectionName;
		this.file = file;
	}

	@Override
	public String getCollectionName() {
		return collectionName;
	}

	public String getFile() {
		return file;
	}

	@Override
	public String getLocationText() {
		return connectionName() + (databaseName == null ? "" : " / " + databaseName) + (collectionName == null ? "" : "." + collectionName);
	}

	@Override
	public DocumentSource open() {
		throw new UnsupportedOperationException("The import tool reads the documents");
	}
}
