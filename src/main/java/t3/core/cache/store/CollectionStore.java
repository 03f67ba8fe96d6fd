/*
 * Keeps the captured documents of each collection in a table named by the collection id, with the
 * action ticket as nanoseconds, the encrypted key, the capture time as text and the encrypted
 * content. Every read and write first runs create, so a new id gets an empty table instead of
 * failing. open pages through one action with RowCursor, while find and list read directly. clear
 * and drop remove tables without making them.
 */
package t3.core.cache.store;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import app.capture.NanoTicket;
import t3.core.cache.Collection2;
import t3.core.cache.record.document.StoredDocument;
import t3.core.cache.session.StoreSession;

/**
 * The captured documents of a collection (encrypted), one table per collection.
 */
public class CollectionStore extends SqlStore {

	/**
	 * The order must match the four placeholders of the INSERT in insertAll; read takes the
	 * columns by name, so its order does not matter.
	 */
	private static final String COLUMNS = "ticket, k, date, v";

	public CollectionStore(StoreSession session) {
		super(session);
	}

	private String create(String id) throws SQLException {
		update("CREATE TABLE IF NOT EXISTS " + table(id) + " (ticket INTEGER NOT NULL, k BLOB NOT NULL, date TEXT, v BLOB)");
		return table(id);
	}

	private static StoredDocument read(java.sql.ResultSet row) throws SQLException {
		return new StoredDocument(ticket(row, "ticket"), row.getBytes("k"), time(row, "date"), row.getBytes("v"));
	}

	/** The documents of one action, in the order they were captured. */
	public Collection2 open(String id, NanoTicket ticket) throws SQLException {
		// A limit of 0 means no limit, so the cursor reads every document of the ticket, 500 rows
		// a page, in rowid order.
		return new RowCursor(this, create(id), COLUMNS, CollectionStore::read, ticket.getNanos(), 0);
	}

	public Optional<StoredDocument> find(String id, byte[] key, NanoTicket ticket) throws SQLException {
		// Both the encrypted key bytes and the ticket must match; if several rows match, first
		// keeps only one.
		return first("SELECT " + COLUMNS + " FROM " + create(id) + " WHERE k = ? AND ticket = ?", CollectionStore::read, key,
				ticket.getNanos());
	}

	public List<StoredDocument> list(String id, NanoTicket ticket, int limit) throws SQLException {
		// Ordering by rowid gives the documents in insertion order, the same order RowCursor reads
		// them.
		return query("SELECT " + COLUMNS + " FROM " + create(id) + " WHERE ticket = ? ORDER BY rowid LIMIT ?", CollectionStore::read,
				ticket.getNanos(), limit);
	}

	public int[] insertAll(String id, List<StoredDocument> documents) throws SQLException {
		try (PreparedStatement statement = prepare("INSERT INTO " + create(id) + " (" + COLUMNS + ") VALUES (?, ?, ?, ?)")) {
			for (StoredDocument document : documents) {
				statement.setLong(1, document.getTicket().getNanos());
				statement.setBytes(2, document.getKey());
				statement.setString(3, document.getDate().toString());
				statement.setBytes(4, document.getContent());
				statement.addBatch();
			}
			// One update count per document, in the list's order.
			return statement.executeBatch();
		}
	}

	public void deleteBefore(String id, NanoTicket ticket) throws SQLException {
		// Keeps the rows of the given ticket and of later ones, since tickets compare as
		// nanosecond numbers.
		update("DELETE FROM " + create(id) + " WHERE ticket < ?", ticket.getNanos());
	}

	/** Drops the documents and the change records of the collection. */
	public void clear(String id) throws SQLException {
		drop(id);
		// The change records live in the id plus "_i" table that IndexStore uses, so clearing one
		// collection drops both its tables.
		update("DROP TABLE IF EXISTS " + table(id + "_i"));
	}

	public void drop(String id) throws SQLException {
		update("DROP TABLE IF EXISTS " + table(id));
	}
}
