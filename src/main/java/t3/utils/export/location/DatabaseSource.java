package t3.utils.export.location;

import java.util.UUID;

import t3.utils.datasource.DocumentSource;

/**
 * All collections of a database; only a dump (mongodump) exports it as one.
 */
public class DatabaseSource extends ConnectedSource {

	public DatabaseSource(UUID connectionId, String databaseName) {
		super(connectionId, databaseName);
	}

	@Override
	public String getLocationText() {
		return connectionName() + " / " + databaseName;
	}

	@Override
	public boolean allowsFieldScan() {
		return false;
	}

	@Override
	public DocumentSource open() {
		// Only a dump exports it, so callers must not open this source.
		throw new UnsupportedOperationException("A database is exported by mongodump only");
	}
}
