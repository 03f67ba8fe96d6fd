/*
 * Oracle's builder. The constructor replaces the base types of strings, booleans, doubles,
 * decimals and integers. The three select methods build parameterized queries on Oracle's
 * ALL_VIEWS, ALL_TABLES and ALL_SYNONYMS dictionary views through one shared helper.
 */
package t3.veltavio.builder;

import java.util.ArrayList;
import java.util.List;

import app.veltavio.tosql.SqlType;
import t3.veltavio.SqlFormat;
import t3.veltavio.SqlStatement;

/**
 * Oracle: its types, and the queries that list the views, tables and synonyms of the schemas that
 * match the patterns (null matches all), the patterns bound as parameters.
 */
public class JsonDocument extends SqlStatementBuilder {

	public JsonDocument(final SqlFormat format) {
		super(format);
		types.put(SqlType.STRING, "VARCHAR2(255)");
		// Booleans are stored as a one-digit number.
		types.put(SqlType.BOOL, "NUMBER(1)");
		types.put(SqlType.DOUBLE, "BINARY_DOUBLE");
		types.put(SqlType.DECIMAL, "NUMBER");
		types.put(SqlType.INT32, "NUMBER(10)");
		types.put(SqlType.INT64, "NUMBER(19)");
	}

	public SqlStatement selectViews(final String schemaPattern, final String namePattern) {
		return select("VIEW_NAME", "ALL_VIEWS", schemaPattern, namePattern);
	}

	public SqlStatement selectTables(final String schemaPattern, final String namePattern) {
		return select("TABLE_NAME", "ALL_TABLES", schemaPattern, namePattern);
	}

	public SqlStatement selectSynonyms(final String schemaPattern, final String namePattern) {
		return select("SYNONYM_NAME", "ALL_SYNONYMS", schemaPattern, namePattern);
	}

	private static SqlStatement select(final String nameColumn, final String view, final String schemaPattern, final String namePattern) {
		final List<Object> parameters = new ArrayList<>();
		// A null pattern becomes "%", which LIKE matches against any value; for example
		// selectTables(null, "EMP%") binds "%" and "EMP%".
		parameters.add(schemaPattern == null ? "%" : schemaPattern);
		parameters.add(namePattern == null ? "%" : namePattern);
		// The parameters were added in placeholder order, owner first and name second.
		final String sql = "SELECT OWNER, " + nameColumn + " FROM " + view + " WHERE OWNER LIKE ? AND " + nameColumn + " LIKE ?";
		return new SqlStatement() {
			@Override
			public String toSqlString() {
				return sql;
			}

			@Override
			public List<Object> getParameters() {
				// Every call returns the same list that was built when the statement was made.
				return parameters;
			}
		};
	}
}
