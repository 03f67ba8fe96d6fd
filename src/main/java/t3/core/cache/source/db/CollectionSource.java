package t3.core.cache.source.db;

import org.apache.commons.codec.digest.DigestUtils;

import t3.utils.connman.Connection2;

/**
 * The history store of one database of a connection profile: its pool is named after the profile
 * and a digest of the database name.
 */
public class CollectionSource {

	private final Connection2 connection;
	private final String database;

	public CollectionSource(Connection2 connection, String database) {
		this.connection = connection;
		this.database = database;
	}

	public String getPoolName() {
		// The digest turns any database name into 32 hex characters. The pool name, which becomes
		// a file name, never holds the database name's own characters.
		return connection.getId() + "-" + DigestUtils.md5Hex(database);
	}
}
