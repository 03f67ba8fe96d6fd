/*
 * Keeps one status row per action of a collection, keyed by the action's ticket: capture time,
 * document count, total size, action type and status. The table is made only by insert, so
 * findByCollection, update and deleteByCollection need an earlier insert for the same id.
 * deleteBefore checks that the table exists before it deletes.
 */
package t3.core.cache.store;

import java.sql.SQLException;
import java.util.List;

import app.capture.ActionType;
import app.capture.NanoTicket;
import t3.core.cache.record.DocumentRecord;
import t3.core.cache.session.StoreSession;

/**
 * The status rows of the actions of a collection, one table per collection.
 */
public class DocumentStore extends SqlStore {

	public DocumentStore(StoreSession session) {
		super(session);
	}

	/** The newest action first. */
	public List<DocumentRecord> findByCollection(String id) throws SQLException {
		// The time column holds LocalDateTime text written by insert, which time parses back.
		return query("SELECT * FROM " + table(id) + " ORDER BY time DESC",
				row -> new DocumentRecord(ticket(row, "ticket"), time(row, "time"), row.getInt("count"), row.getLong("size"),
						ActionType.from(row.getInt("type")), row.getString("status")));
	}

	public void insert(String id, DocumentRecord record) throws SQLException {
		// ticket is the primary key, so a second insert with the same ticket fails instead of
		// adding a row.
		update("CREATE TABLE IF NOT EXISTS " + table(id)
				+ " (ticket INTEGER PRIMARY KEY, time TEXT, count INTEGER, size INTEGER, type INTEGER, status TEXT)");
		update("INSERT INTO " + table(id) + " (ticket, time, count, size, type, status) VALUES (?, ?, ?, ?, ?, ?)",
				record.getTicket().getNanos(), record.getTime().toString(), record.getCount(), record.getSize(),
				record.getType().getActionTypeId(), record.getStatus());
	}

	/** Sets the totals and status of the action with the record's ticket. */
	public int update(String id, DocumentRecord record) throws SQLException {
		// Returns the number of rows changed: 0 when no action has the ticket, and at most 1 since
		// ticket is the key.
		return update("UPDATE " + table(id) + " SET count = ?, size = ?, status = ? WHERE ticket = ?", record.getCount(),
				record.getSize(), record.getStatus(), record.getTicket().getNanos());
	}

	public void deleteByCollection(String id) throws SQLException {
		update("DELETE FROM " + table(id));
	}

	public void deleteBefore(String id, NanoTicket date) throws SQLException {
		// listTables returns table names unquoted, so the plain id is compared; without this check
		// an id that never had an insert would throw.
		if (listTables().contains(id)) {
			update("DELETE FROM " + table(id) + " WHERE ticket < ?", date.getNanos());
		}
	}

	public void clear(String id) throws SQLException {
		update("DROP TABLE IF EXISTS " + table(id));
	}
}
