package app.veltavio.tosql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * A parameter value with its SQL type; a value that is not null must have the Java class the type
 * needs (see {@link SqlValueChecker}).
 */
public class TypedValue {
	private final SqlType type;
	private final Object value;

	public TypedValue(final SqlType type, final Object value) {
		if (value != null) {
			// Only values that are not null are checked; NULL fits every type.
			type.visit(new SqlValueChecker(value, type));
		}
		this.type = type;
		this.value = value;
	}

	public SqlType getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	/** Binds the value to the statement's parameter at the (1-based) index. */
	public void bind(final PreparedStatement statement, final int index) throws SQLException {
		if (value == null) {
			statement.setNull(index, type.getJdbcType());
		} else if (value instanceof Date date && !(value instanceof Timestamp)) {
			statement.setTimestamp(index, new Timestamp(date.getTime()));
		} else {
			statement.setObject(index, value);
		}
	}
}
