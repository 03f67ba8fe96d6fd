/*
 * Gives every store the same way to run statements: prepare binds parameters by position with
 * setObject, update and query run them while holding the session's lock, and first narrows a query
 * to one row. Table ids go through table, and tickets and times are read back through ticket and
 * time.
 */
package t3.core.cache.store;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import app.capture.NanoTicket;
import t3.core.cache.session.StoreSession;

/**
 * What the stores share: statements with parameters on the session's database. Table names are
 * ids the metadata store made, so they are written into the SQL quoted.
 */
abstract class SqlStore {

	@FunctionalInterface
	interface RowMapper<T> {
		T map(ResultSet row) throws SQLException;
	}

	final StoreSession session;

	SqlStore(StoreSession session) {
		this.session = session;
	}

	public Set<String> listTables() throws SQLException {
		// Names come back without quotes, so callers compare them with plain ids.
		return new HashSet<>(query("SELECT name FROM sqlite_master WHERE type = 'table'", row -> row.getString(1)));
	}

	int update(String sql, Object... parameters) throws SQLException {
		// The lock is the database object StoreSession.call synchronizes on, so a statement never
		// runs in the middle of another session's transaction on the same database.
		synchronized (session.getLock()) {
			try (PreparedStatement statement = prepare(sql, parameters)) {
				return statement.executeUpdate();
			}
		}
	}

	<T> List<T> query(String sql, RowMapper<T> mapper, Object... parameters) throws SQLException {
		synchronized (session.getLock()) {
			try (PreparedStatement statement = prepare(sql, parameters); ResultSet rows = statement.executeQuery()) {
				List<T> result = new ArrayList<>();
				while (rows.next()) {
					result.add(mapper.map(rows));
				}
				return result;
			}
		}
	}

	<T> Optional<T> first(String sql, RowMapper<T> mapper, Object... parameters) throws SQLException {
		// The given SQL must not already end in a LIMIT clause, since this appends one.
		return query(sql + " LIMIT 1", mapper, parameters).stream().findFirst();
	}

	PreparedStatement prepare(String sql, Object... parameters) throws SQLException {
		// The statement is not closed here; callers close it with try-with-resources.
		PreparedStatement statement = session.getConnection().prepareStatement(sql);
		for (int i = 0; i < parameters.length; i++) {
			statement.setObject(i + 1, parameters[i]);
		}
		return statement;
	}

	static String table(String id) {
		// Double quotes make SQLite read the id as an identifier, even one that starts with a
		// digit or matches a keyword.
		return '"' + id + '"';
	}

	static NanoTicket ticket(ResultSet row, String column) throws SQLException {
		// Tickets are stored as their nanosecond count in an INTEGER column.
		return NanoTicket.ofNanos(row.getLong(column));
	}

	static LocalDateTime time(ResultSet row, String column) throws SQLException {
		// Needs the ISO text LocalDateTime.toString wrote, as the insert methods store it; a null
		// column makes parse throw.
		return LocalDateTime.parse(row.getString(column));
	}
}
