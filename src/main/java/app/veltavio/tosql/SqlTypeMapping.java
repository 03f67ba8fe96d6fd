package app.veltavio.tosql;

import java.math.BigDecimal;
import java.util.Date;

import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import t3.utils.sqlexport.schema.SchemaType;

/**
 * How MongoDB values become SQL values: the SQL type of each kind of field, and a value as a
 * parameter of its column's type.
 */
public final class SqlTypeMapping {

	private SqlTypeMapping() {
	}

	/** The SQL type of the values of a field of the schema type. */
	public static SqlTypeSpec specOf(final SchemaType type) {
		// Any kind without a case here becomes TEXT.
		return new SqlTypeSpec(switch (type.getType()) {
		// An ObjectId is stored as its hex string, which is how convert writes it.
		case OBJECT_ID -> SqlType.STRING;
		case NUMBER -> SqlType.DOUBLE;
		case NUMBER_INT -> SqlType.INT32;
		case NUMBER_LONG -> SqlType.INT64;
		case NUMBER_DECIMAL -> SqlType.DECIMAL;
		case BOOLEAN -> SqlType.BOOL;
		case DATE, TIMESTAMP -> SqlType.TIMESTAMP;
		case BINARY -> SqlType.BLOB;
		// Nested values are kept whole, as JSON text.
		case OBJECT, ARRAY, DBREF -> SqlType.JSON;
		default -> SqlType.TEXT;
		});
	}

	/** A column: the value of the field at the path, written into the SQL column named alias. */
	public static NamedSqlTypeSpec column(final String path, final SqlTypeSpec spec, final String alias, final String hint) {
		// An empty path gets "(element)" in place of the path.
		return new NamedSqlTypeSpec(path, spec, path.isEmpty() ? "(element)" : path, alias, hint);
	}

	/** The value as a parameter of the SQL type; a value that does not fit the type is NULL. */
	public static TypedValue toSql(final Object value, final SqlType type) {
		try {
			// NumberFormatException is an IllegalArgumentException, so, for example, a NaN double
			// for a DECIMAL column becomes NULL. Other exceptions are not caught.
			return new TypedValue(type, value == null ? null : convert(value, type));
		} catch (IllegalArgumentException e) {
			return new TypedValue(type, null);
		}
	}

	private static Object convert(final Object value, final SqlType type) {
		return switch (type) {
		// A String is kept and an ObjectId becomes its hex string; anything else is written as its
		// JSON.
		case STRING, TEXT, JSON -> value instanceof String ? value : value instanceof ObjectId id ? id.toHexString() : json(value);
		// intValue narrows: a long 3000000000 wraps to -1294967296, and 2.9 becomes 2. Values that
		// are not numbers pass through unchanged for the checker.
		case INT32 -> value instanceof Number n ? (Object) n.intValue() : value;
		case INT64 -> value instanceof Number n ? (Object) n.longValue() : value;
		case DOUBLE -> value instanceof Number n ? (Object) n.doubleValue() : value;
		// Going through toString makes a double 0.1 become 0.1 rather than its binary expansion.
		case DECIMAL -> value instanceof Decimal128 d ? d.bigDecimalValue() : value instanceof Number n ? new BigDecimal(n.toString()) : value;
		// A BsonTimestamp counts seconds, hence the factor of 1000 for Date's milliseconds; the
		// increment is dropped.
		case TIMESTAMP -> value instanceof BsonTimestamp t ? new Date(t.getTime() * 1000L) : value;
		case BYTES, BLOB -> value instanceof Binary b ? b.getData() : value;
		default -> value;
		};
	}

	// Documents, arrays and other values as their (relaxed) JSON.
	private static String json(final Object value) {
		// Wrapping lets toJson render any value, not only documents. The value is the text between
		// the first colon and the last brace, so {"v": [1, 2]} gives [1, 2].
		final String wrapped = new Document("v", value).toJson();
		return wrapped.substring(wrapped.indexOf(':') + 1, wrapped.lastIndexOf('}')).trim();
	}
}
