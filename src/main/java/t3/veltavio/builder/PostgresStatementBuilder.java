/*
 * PostgreSQL's builder. It replaces the base types of text, JSON, binary, double and decimal
 * columns, and it limits rows with LIMIT.
 */
package t3.veltavio.builder;

import app.veltavio.tosql.SqlType;
import t3.veltavio.SqlFormat;

/** PostgreSQL. */
public class PostgresStatementBuilder extends SqlStatementBuilder {

	public PostgresStatementBuilder(final SqlFormat format) {
		super(format);
		types.put(SqlType.TEXT, "TEXT");
		types.put(SqlType.JSON, "TEXT");
		types.put(SqlType.BYTES, "BYTEA");
		types.put(SqlType.BLOB, "BYTEA");
		types.put(SqlType.DOUBLE, "DOUBLE PRECISION");
		types.put(SqlType.DECIMAL, "NUMERIC");
	}

	@Override
	protected String limit(final String select, final int limit) {
		// For example, a limit of 5 on "SELECT a FROM t" gives "SELECT a FROM t LIMIT 5".
		return select + " LIMIT " + limit;
	}
}
