/*
 * Maps each registered collection name to two random table ids, cid and did, in the meta table.
 * createTables must run before find, insert, delete or rename; isAvailable tells whether that
 * table exists yet.
 */
package t3.core.cache.store;

import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.HexFormat;
import java.util.Optional;

import t3.core.cache.record.MetadataRecord;
import t3.core.cache.session.StoreSession;

/**
 * The registered collections, by hashed name, with the ids of their tables.
 */
public class MetadataStore extends SqlStore {

	/**
	 * One shared generator, so every id comes from the same SecureRandom.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	public MetadataStore(StoreSession session) {
		super(session);
	}

	public void createTables() throws SQLException {
		update("CREATE TABLE IF NOT EXISTS meta (name TEXT PRIMARY KEY, cid TEXT NOT NULL, did TEXT NOT NULL)");
	}

	public boolean isAvailable() throws SQLException {
		return listTables().contains("meta");
	}

	public Optional<MetadataRecord> find(String name) throws SQLException {
		return first("SELECT name, cid, did FROM meta WHERE name = ?",
				row -> new MetadataRecord(row.getString("name"), row.getString("cid"), row.getString("did")), name);
	}

	/** Registers the name with new table ids. */
	public void insert(String name) throws SQLException {
		// name is the primary key, so inserting a name that is already registered throws.
		update("INSERT INTO meta (name, cid, did) VALUES (?, ?, ?)", name, newId('c'), newId('d'));
	}

	public void delete(String name) throws SQLException {
		update("DELETE FROM meta WHERE name = ?", name);
	}

	public int rename(String oldName, String newName) throws SQLException {
		// Returns 0 when oldName is not registered; the table ids stay the same, so the
		// collection's data moves with the name.
		return update("UPDATE meta SET name = ? WHERE name = ?", newName, oldName);
	}

	private static String newId(char prefix) {
		byte[] bytes = new byte[8];
		RANDOM.nextBytes(bytes);
		// Eight random bytes give 16 hex digits after the prefix, e.g. 'c' followed by 16 digits,
		// 17 characters in all.
		return prefix + HexFormat.of().formatHex(bytes);
	}
}
