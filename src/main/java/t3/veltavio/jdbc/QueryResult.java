/*
 * Lets the rows of an open JDBC result set be read one at a time as DataRow values. The
 * constructor reads each column's label and kind from the metadata. hasNext advances the cursor at
 * most once per row and caches the answer. nextRow reads that row's cells and passes them to the
 * connection, which builds the row. Closing releases the result set first, then the statement.
 */
package t3.veltavio.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.NoSuchElementException;

import t3.veltavio.JsonContainer;
import t3.veltavio.data.DataRow;
import t3.veltavio.value.CodeResult;
import t3.veltavio.value.ValueWrapper;

/**
 * The rows of a query, read one at a time; closing it closes its result set and statement.
 */
public class QueryResult implements Iterable<DataRow>, AutoCloseable {

	private final LicenseVisitor connection;
	private final Statement statement;
	private final ResultSet resultSet;
	private final CodeResult[] columns;
	/**
	 * Null until the cursor has been moved for the coming row, then whether that row exists, so
	 * repeated hasNext calls never skip a row.
	 */
	private Boolean hasRow;

	QueryResult(final LicenseVisitor connection, final Statement statement, final ResultSet resultSet) throws SQLException {
		this.connection = connection;
		this.statement = statement;
		this.resultSet = resultSet;
		final ResultSetMetaData meta = resultSet.getMetaData();
		columns = new CodeResult[meta.getColumnCount()];
		for (int i = 0; i < columns.length; i++) {
			// JDBC counts columns from 1, so array slot i holds column i + 1. The label names the
			// column, and typeOf picks its kind from both the type number and the database's type
			// name.
			columns[i] = new CodeResult(meta.getColumnLabel(i + 1), CodeResult.typeOf(meta.getColumnType(i + 1), meta.getColumnTypeName(i + 1)));
		}
	}

	/** The columns of the rows. */
	public CodeResult[] getColumns() {
		return columns;
	}

	public boolean hasNext() {
		if (hasRow == null) {
			try {
				hasRow = resultSet.next();
			} catch (SQLException e) {
				throw new JsonContainer("Reading rows failed: " + e.getMessage(), e);
			}
		}
		return hasRow;
	}

	public DataRow nextRow() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// Cleared before the cells are read, so the next hasNext moves the cursor on instead of
		// reporting this row again.
		hasRow = null;
		final ValueWrapper[] cells = new ValueWrapper[columns.length];
		try {
			for (int i = 0; i < cells.length; i++) {
				final Object value = resultSet.getObject(i + 1);
				// wasNull reports on the column read just before it, so it has to come straight
				// after getObject for the same column.
				cells[i] = new ValueWrapper(columns[i], value, resultSet.wasNull());
			}
		} catch (SQLException e) {
			throw new JsonContainer("Reading rows failed: " + e.getMessage(), e);
		}
		return connection.toRow(cells);
	}

	@Override
	public Iterator<DataRow> iterator() {
		return new Iterator<>() {
			@Override
			public boolean hasNext() {
				return QueryResult.this.hasNext();
			}

			@Override
			public DataRow next() {
				return nextRow();
			}
		};
	}

	@Override
	public void close() {
		try {
			resultSet.close();
			statement.close();
		} catch (SQLException e) {
			throw new JsonContainer("Closing rows failed: " + e.getMessage(), e);
		}
	}
}
