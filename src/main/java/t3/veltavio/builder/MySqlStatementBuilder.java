/*
 * MySQL's builder. It replaces the base types of large text, JSON, binary, timestamp and decimal
 * columns, and it limits rows with LIMIT instead of FETCH FIRST.
 */
package t3.veltavio.builder;

import app.veltavio.tosql.SqlType;
import t3.veltavio.SqlFormat;

/** MySQL and MariaDB. */
public class MySqlStatementBuilder extends SqlStatementBuilder {

	public MySqlStatementBuilder(final SqlFormat format) {
		super(format);
		types.put(SqlType.TEXT, "LONGTEXT");
		types.put(SqlType.JSON, "LONGTEXT");
		types.put(SqlType.BYTES, "LONGBLOB");
		types.put(SqlType.BLOB, "LONGBLOB");
		// The precision of 3 keeps milliseconds.
		types.put(SqlType.TIMESTAMP, "DATETIME(3)");
		types.put(SqlType.DECIMAL, "DECIMAL(38,10)");
	}

	@Override
	protected String limit(final String select, final int limit) {
		// For example, a limit of 10 on "SELECT a FROM t" gives "SELECT a FROM t LIMIT 10".
		return select + " LIMIT " + limit;
	}
}
