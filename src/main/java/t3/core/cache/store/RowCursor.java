/*
 * Serves one action's rows as a cursor for both collection documents and change records. hasNext
 * fetches the next page, starting after the last rowid seen, and nextBatch drains the buffer. The
 * mapper builds each store's record from a row, and the rowid comes back as r beside it.
 */
package t3.core.cache.store;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import t3.core.cache.Collection2;
import t3.core.cache.Index;

/**
 * Reads the rows of one action from a table page by page (by rowid), up to a limit (none when it
 * is 0 or below).
 */
final class RowCursor implements Collection2, Index {

	private static final int PAGE = 500;

	private final SqlStore store;
	private final String sql;
	private final SqlStore.RowMapper<Object> mapper;
	private final long ticket;
	private final int limit;
	private final LinkedList<Object> buffer = new LinkedList<>();
	/**
	 * Starts below any rowid, so the first page begins at the table's first row of the ticket.
	 */
	private long lastRowId = -1;
	private int read;
	private boolean exhausted;

	RowCursor(SqlStore store, String table, String columns, SqlStore.RowMapper<Object> mapper, long ticket, int limit) {
		this.store = store;
		this.sql = "SELECT rowid AS r, " + columns + " FROM " + table + " WHERE ticket = ? AND rowid > ? ORDER BY rowid LIMIT ?";
		this.mapper = mapper;
		this.ticket = ticket;
		this.limit = limit;
	}

	@Override
	public boolean hasNext() throws SQLException {
		if (buffer.isEmpty() && !exhausted) {
			// With a limit of 1200, pages are 500, 500 and 200; once read reaches the limit the
			// page is 0 and no query runs.
			int page = limit > 0 ? Math.min(PAGE, limit - read) : PAGE;
			List<Object[]> rows = page <= 0 ? List.of()
					: store.query(sql, row -> new Object[] { row.getLong("r"), mapper.map(row) }, ticket, lastRowId, page);
			for (Object[] row : rows) {
				lastRowId = (Long) row[0];
				buffer.add(row[1]);
			}
			read += rows.size();
			// A page shorter than asked means no more rows, so the next empty buffer ends the
			// cursor without another query.
			exhausted = rows.size() < page;
		}
		return !buffer.isEmpty();
	}

	@Override
	public List nextBatch(int batchSize) throws SQLException {
		List<Object> batch = new ArrayList<>();
		while (batch.size() < batchSize && hasNext()) {
			// Each call to hasNext may fetch a page, so one batch can span several pages or stop
			// short when rows run out.
			batch.add(buffer.removeFirst());
		}
		return batch;
	}

	@Override
	public void close() {
		buffer.clear();
		// After close, hasNext returns false and no more pages are read.
		exhausted = true;
	}
}
