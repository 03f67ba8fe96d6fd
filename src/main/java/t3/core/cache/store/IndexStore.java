/*
 * Keeps the change records of a collection's updates in the collection id plus "_i" table: the
 * ticket, the encrypted value and key of the document's _id, the capture time and the encrypted
 * changes. Every method except drop makes the table first if needed. open and openLimited page
 * through one action's records with RowCursor, and find picks one record by key and ticket.
 */
package t3.core.cache.store;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import app.capture.NanoTicket;
import t3.core.cache.Index;
import t3.core.cache.record.index.EncryptedIndexEntry;
import t3.core.cache.session.StoreSession;

/**
 * The change records of the updates of a collection (encrypted), in a table beside the
 * collection's documents.
 */
public class IndexStore extends SqlStore {

	/**
	 * The order matches the five placeholders of insertAll; read takes the columns by name.
	 */
	private static final String COLUMNS = "ticket, v, k, date, changes";

	public IndexStore(StoreSession session) {
		super(session);
	}

	private String create(String id) throws SQLException {
		update("CREATE TABLE IF NOT EXISTS " + table(id + "_i")
				+ " (ticket INTEGER NOT NULL, v BLOB, k BLOB NOT NULL, date TEXT, changes BLOB)");
		return table(id + "_i");
	}

	private static EncryptedIndexEntry read(java.sql.ResultSet row) throws SQLException {
		return new EncryptedIndexEntry(row.getBytes("v"), row.getBytes("k"), ticket(row, "ticket"), time(row, "date"),
				row.getBytes("changes"));
	}

	public Optional<EncryptedIndexEntry> find(String id, byte[] key, NanoTicket ticket) throws SQLException {
		return first("SELECT " + COLUMNS + " FROM " + create(id) + " WHERE k = ? AND ticket = ?", IndexStore::read, key,
				ticket.getNanos());
	}

	public Index open(String id, NanoTicket ticket) throws SQLException {
		// A limit of 0 makes the cursor read all records of the ticket.
		return openLimited(id, ticket, 0);
	}

	public Index openLimited(String id, NanoTicket ticket, int limit) throws SQLException {
		// A positive limit caps the records read, e.g. a limit of 700 reads pages of 500 and 200
		// and then stops.
		return new RowCursor(this, create(id), COLUMNS, IndexStore::read, ticket.getNanos(), limit);
	}

	public int insertAll(String id, List<EncryptedIndexEntry> entries) throws SQLException {
		try (PreparedStatement statement = prepare("INSERT INTO " + create(id) + " (" + COLUMNS + ") VALUES (?, ?, ?, ?, ?)")) {
			for (EncryptedIndexEntry entry : entries) {
				statement.setLong(1, entry.getTicket().getNanos());
				statement.setBytes(2, entry.getValue());
				// The k column holds getDocumentId, the same bytes find later compares with k = ?.
				statement.setBytes(3, entry.getDocumentId());
				statement.setString(4, entry.getDate().toString());
				statement.setBytes(5, entry.getChanges());
				statement.addBatch();
			}
			// Unlike CollectionStore.insertAll this returns only how many statements the batch
			// ran, not each one's count.
			return statement.executeBatch().length;
		}
	}

	public void deleteBefore(String id, NanoTicket ticket) throws SQLException {
		update("DELETE FROM " + create(id) + " WHERE ticket < ?", ticket.getNanos());
	}

	public void drop(String id) throws SQLException {
		// The same table that CollectionStore.clear drops, so either call removes the change
		// records.
		update("DROP TABLE IF EXISTS " + table(id + "_i"));
	}
}
