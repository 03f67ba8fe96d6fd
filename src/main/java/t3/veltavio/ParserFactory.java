/*
 * Lists a table's columns from the connection's metadata. build asks getColumns for every column
 * ("%") of the table's catalog, schema and name. Each column's name, its JDBC type code and its
 * type name are turned into a column entry.
 */
package t3.veltavio;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import t3.veltavio.jdbc.LicenseVisitor;
import t3.veltavio.value.TableMetadata;

/**
 * Reads the columns of a table from its database's metadata.
 */
public class ParserFactory {

	private final LicenseVisitor database;
	private final CodeResult table;

	private ParserFactory(final LicenseVisitor database, final CodeResult table) {
		this.database = database;
		this.table = table;
	}

	public static ParserFactory parserFor(final LicenseVisitor database, final CodeResult table) {
		return new ParserFactory(database, table);
	}

	/** The table's columns; fails for a table that the database lacks. */
	public TableMetadata build() {
		final List<t3.veltavio.value.CodeResult> columns = new ArrayList<>();
		// The result set is closed by try-with-resources even when reading fails; a null catalog
		// or schema does not narrow the JDBC search.
		try (ResultSet rs = database.getMetaData().getColumns(table.getCatalog(), table.getSchema(), table.getTable(), "%")) {
			while (rs.next()) {
				columns.add(new t3.veltavio.value.CodeResult(rs.getString("COLUMN_NAME"),
						t3.veltavio.value.CodeResult.typeOf(rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME"))));
			}
		} catch (SQLException e) {
			// An SQLException becomes the unchecked JsonContainer, with the table's full name in
			// the message.
			throw new JsonContainer("Reading the columns of " + table.getFullName() + " failed: " + e.getMessage(), e);
		}
		// getColumns gives an empty result, not an error, for an unknown table, so no columns is
		// treated as table not found.
		if (columns.isEmpty()) {
			throw new JsonContainer("Table " + table.getFullName() + " not found", null);
		}
		return new TableMetadata(columns);
	}
}
