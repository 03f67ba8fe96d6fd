package t3.veltavio.value;

import java.sql.Types;

/**
 * A column of a result or table: its name and the kind of its values.
 */
public class CodeResult {

	private final String name;
	private final ColumnType columnType;

	public CodeResult(final String name, final ColumnType columnType) {
		this.name = name;
		this.columnType = columnType;
	}

	public String getName() {
		return name;
	}

	public ColumnType getColumnType() {
		return columnType;
	}

	/** The kind of the values of a JDBC type (by its number, and its database's type name). */
	public static ColumnType typeOf(final int jdbcType, final String typeName) {
		// The type name wins over the JDBC number: json and jsonb columns are JSON, and uuid
		// columns are BYTES, whatever number the driver gives.
		if ("json".equalsIgnoreCase(typeName) || "jsonb".equalsIgnoreCase(typeName)) {
			return ColumnType.JSON;
		}
		if ("uuid".equalsIgnoreCase(typeName)) {
			return ColumnType.BYTES;
		}
		switch (jdbcType) {
		// BIT counts as boolean.
		case Types.BIT: case Types.BOOLEAN: return ColumnType.BOOL;
		// TINYINT and SMALLINT widen to INT32.
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return ColumnType.INT32;
		case Types.BIGINT: return ColumnType.INT64;
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: return ColumnType.DOUBLE;
		case Types.NUMERIC: case Types.DECIMAL: return ColumnType.DECIMAL;
		// Plain dates and times are TIMESTAMP too.
		case Types.DATE: case Types.TIME: case Types.TIMESTAMP: case Types.TIME_WITH_TIMEZONE: case Types.TIMESTAMP_WITH_TIMEZONE:
			return ColumnType.TIMESTAMP;
		case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return ColumnType.BYTES;
		// Anything else, such as CHAR or CLOB, is STRING.
		default: return ColumnType.STRING;
		}
	}
}
