/*
 * Reads the columns of query datasets through the connection held in database. getColumnNames
 * reduces columns() to names, and columns() picks tableColumns or queryColumns by the dataset's
 * class; both are protected, so a subclass can replace either lookup. Other dataset kinds fail
 * with IllegalArgumentException, and a query's SQL errors reach the caller unchecked as
 * JsonContainer.
 */
package t3.utils.query;

import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import t3.veltavio.CodeResult;
import t3.veltavio.JsonContainer;
import t3.veltavio.ParserFactory;
import t3.veltavio.jdbc.LicenseVisitor;

/**
 * The columns of datasets, read from an SQL connection: a table's from the database's metadata, a
 * query's from its prepared statement (it is not run).
 */
public class MetadataProvider implements MetadataSource {

	protected final LicenseVisitor database;

	public MetadataProvider(final LicenseVisitor database) {
		this.database = database;
	}

	@Override
	public List<String> getColumnNames(final ParseFrame dataset) throws Exception {
		return columns(dataset).stream().map(t3.veltavio.value.CodeResult::getName).toList();
	}

	/** The dataset's columns; a placeholder has none to read. */
	public List<t3.veltavio.value.CodeResult> columns(final ParseFrame dataset) {
		if (dataset instanceof TableDataset table) {
			return tableColumns(table.getTable());
		} else if (dataset instanceof QueryListener query) {
			return queryColumns(query.getQuery());
		}
		// Any other kind, such as a placeholder, fails here instead of giving an empty list.
		throw new IllegalArgumentException("Dataset " + dataset.getName() + " has no rows to read");
	}

	protected List<t3.veltavio.value.CodeResult> tableColumns(final CodeResult table) {
		return ParserFactory.parserFor(database, table).build().getColumns();
	}

	protected List<t3.veltavio.value.CodeResult> queryColumns(final String sql) {
		try (PreparedStatement statement = database.getConnection().prepareStatement(sql)) {
			final ResultSetMetaData meta = statement.getMetaData();
			// JDBC gives null metadata when the driver cannot describe the result without running
			// it, and that counts as a failure.
			if (meta == null) {
				throw new SQLException("The query gives no rows");
			}
			final List<t3.veltavio.value.CodeResult> columns = new ArrayList<>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				// The label is used rather than the name, so a column alias from AS becomes the
				// column's name.
				columns.add(new t3.veltavio.value.CodeResult(meta.getColumnLabel(i),
						t3.veltavio.value.CodeResult.typeOf(meta.getColumnType(i), meta.getColumnTypeName(i))));
			}
			return columns;
		} catch (SQLException e) {
			throw new JsonContainer("Query metadata", sql, e);
		}
	}
}
