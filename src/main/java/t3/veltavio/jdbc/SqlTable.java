package t3.veltavio.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import t3.veltavio.CodeResult;

/**
 * A table (or view, synonym, ...) that a connection lists, with its type.
 */
public class SqlTable extends CodeResult {

	private final String type;

	/** The table of the current row of a metadata table listing. */
	SqlTable(final LicenseVisitor connection, final ResultSet rs) throws SQLException {
		// The standard column labels of a JDBC getTables listing. Catalog or schema may be null
		// where a database has none.
		this(connection, rs.getString("TABLE_CAT"), rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), rs.getString("TABLE_TYPE"));
	}

	SqlTable(final LicenseVisitor connection, final String catalog, final String schema, final String name, final String type) {
		super(catalog, schema, name);
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
