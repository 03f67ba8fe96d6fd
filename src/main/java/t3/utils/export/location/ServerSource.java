package t3.utils.export.location;

import java.util.UUID;

import t3.utils.datasource.DocumentSource;

/**
 * All databases of a server; only a dump (mongodump) exports it.
 */
public class ServerSource extends ConnectedSource {

	public ServerSource(UUID connectionId) {
		// A server has no database, so getDatabaseName() returns null.
		super(connectionId, null);
	}

	@Override
	public String getLocationText() {
		return connectionName();
	}

	@Override
	public boolean allowsFieldScan() {
		// No single collection exists to scan.
		return false;
	}

	@Override
	public DocumentSource open() {
		// Only a dump exports it, so callers must not open this source.
		throw new UnsupportedOperationException("A server is exported by mongodump only");
	}
}
