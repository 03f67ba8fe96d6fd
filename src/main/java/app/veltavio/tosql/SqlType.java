/*
 * Maps each kind of column value to its java.sql.Types code, which is used when a null is bound.
 * It also dispatches each kind to one method of an SqlTypeHandler.
 */
package app.veltavio.tosql;

import java.sql.Types;

/**
 * The kinds of SQL column values; each has the JDBC type it binds as.
 */
public enum SqlType {
	STRING(Types.VARCHAR), TEXT(Types.LONGVARCHAR), JSON(Types.LONGVARCHAR), BOOL(Types.BOOLEAN), BYTES(Types.VARBINARY),
	BLOB(Types.BLOB), TIMESTAMP(Types.TIMESTAMP), DOUBLE(Types.DOUBLE), DECIMAL(Types.DECIMAL), INT32(Types.INTEGER),
	INT64(Types.BIGINT);

	private final int jdbcType;

	SqlType(final int jdbcType) {
		this.jdbcType = jdbcType;
	}

	public int getJdbcType() {
		return jdbcType;
	}

	public Object visit(final SqlTypeHandler handler) {
		switch (this) {
		case STRING: return handler.visitString();
		// TEXT and JSON share visitText, so a handler cannot tell them apart.
		case TEXT: case JSON: return handler.visitText();
		case BOOL: return handler.visitBoolean();
		case BYTES: return handler.visitBinary();
		case BLOB: return handler.visitBlob();
		case TIMESTAMP: return handler.visitDate();
		case DOUBLE: return handler.visitNumber();
		case DECIMAL: return handler.visitNumericValue();
		// INT32, INT64 and any other constant fall through to visitNumeral.
		default: return handler.visitNumeral();
		}
	}
}
