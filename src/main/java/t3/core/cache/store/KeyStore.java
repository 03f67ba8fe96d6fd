/*
 * Keeps the history store's key record in the ektn table as two byte columns, k for the encrypted
 * key and s for the secondary key; createTables must run before the other methods.
 */
package t3.core.cache.store;

import java.sql.SQLException;
import java.util.Optional;

import t3.core.cache.record.KeyRecord;
import t3.core.cache.session.StoreSession;

/**
 * The table of the history store's key record.
 */
public class KeyStore extends SqlStore {

	public KeyStore(StoreSession session) {
		super(session);
	}

	public void createTables() throws SQLException {
		update("CREATE TABLE IF NOT EXISTS ektn (k BLOB NOT NULL, s BLOB NOT NULL)");
	}

	public Optional<KeyRecord> findKey() throws SQLException {
		// With no ORDER BY, the row returned is not fixed if several were inserted; deleteKeys
		// removes them all.
		return first("SELECT k, s FROM ektn", row -> new KeyRecord(row.getBytes("k"), row.getBytes("s")));
	}

	public void insert(KeyRecord record) throws SQLException {
		update("INSERT INTO ektn (k, s) VALUES (?, ?)", record.getEncryptedKey(), record.getSecondaryKey());
	}

	public void deleteKeys() throws SQLException {
		update("DELETE FROM ektn");
	}
}
