/*
 * Maps the generic SQL column types to Transact-SQL names, using SQL Server names when the format
 * is one of its MSSQL formats and Sybase names otherwise, and caps a SELECT's rows with TOP.
 */
package t3.veltavio.builder;

import app.veltavio.tosql.SqlType;
import t3.veltavio.SqlFormat;

/** Transact-SQL: Sybase and (its MSSQL formats) SQL Server. */
public class SybaseStatementBuilder extends SqlStatementBuilder {

	public SybaseStatementBuilder(final SqlFormat format) {
		super(format);
		final boolean mssql = format.isMSSQL();
		types.put(SqlType.STRING, mssql ? "NVARCHAR(255)" : "VARCHAR(255)");
		types.put(SqlType.TEXT, mssql ? "NVARCHAR(MAX)" : "TEXT");
		types.put(SqlType.JSON, types.get(SqlType.TEXT));
		types.put(SqlType.BOOL, "BIT");
		types.put(SqlType.BYTES, mssql ? "VARBINARY(MAX)" : "IMAGE");
		types.put(SqlType.BLOB, types.get(SqlType.BYTES));
		types.put(SqlType.TIMESTAMP, mssql ? "DATETIME2" : "DATETIME");
		types.put(SqlType.DOUBLE, "FLOAT");
		types.put(SqlType.INT32, "INT");
	}

	@Override
	protected String limit(final String select, final int limit) {
		// Cuts the six letters of SELECT and puts them back with TOP: "SELECT a FROM t" with limit
		// 10 gives "SELECT TOP 10" + " a FROM t".
		return "SELECT TOP " + limit + select.substring("SELECT".length());
	}
}
