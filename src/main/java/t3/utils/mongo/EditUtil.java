package t3.utils.mongo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bson.BsonTimestamp;
import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import com.mongodb.DBRef;

import t3.utils.SerializationStyle;
import t3.utils.SerializedText;
import t3.utils.bson.DocumentConverter;
import t3.utils.document.ArrayNode;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.json.Escapers;

/**
 * Value helpers for editing documents: the BSON value of a tree node, the field type of a value,
 * conversion of a value to another type, and text forms of nodes (mongo-shell JSON).
 */
public class EditUtil {

	/**
	 * Shell mode writes types in their shell forms, such as ObjectId(...) and NumberLong(...),
	 * rather than extended JSON.
	 */
	private static final JsonWriterSettings SHELL = JsonWriterSettings.builder().outputMode(JsonMode.SHELL).build();

	/**
	 * The value as stored in MongoDB: objects become Documents, arrays Lists.
	 */
	public Object toMongoValue(DocumentNode node) {
		if (node instanceof ColumnId)
			return DocumentConverter.toDocument((ColumnId) node);
		// Elements are converted one by one, so nested arrays become nested Lists.
		if (node instanceof ArrayNode) {
			List<Object> list = new ArrayList<>();
			for (DocumentNode element : ((ArrayNode) node).getElements())
				list.add(toMongoValue(element));
			return list;
		}
		return node.getValue();
	}

	public FieldType typeOf(Object v) {
		if (v == null)
			return FieldType.NULL;
		if (v instanceof String)
			return FieldType.STRING;
		if (v instanceof Integer)
			return FieldType.NUMBER_INT;
		if (v instanceof Long)
			return FieldType.NUMBER_LONG;
		// Must come before Number, because Decimal128 extends Number. Integer and Long above are
		// checked first for the same reason.
		if (v instanceof Decimal128)
			return FieldType.NUMBER_DECIMAL;
		if (v instanceof Number)
			return FieldType.NUMBER;
		if (v instanceof Boolean)
			return FieldType.BOOLEAN;
		if (v instanceof Date)
			return FieldType.DATE;
		if (v instanceof ObjectId)
			return FieldType.OBJECT_ID;
		// Both the driver's Binary and raw byte arrays count as binary.
		if (v instanceof Binary || v instanceof byte[])
			return FieldType.BINARY;
		if (v instanceof java.util.UUID)
			return FieldType.UUID;
		if (v instanceof List)
			return FieldType.ARRAY;
		if (v instanceof Map)
			return FieldType.OBJECT;
		if (v instanceof Pattern)
			return FieldType.REGEX;
		if (v instanceof BsonTimestamp)
			return FieldType.TIMESTAMP;
		// Must come before Code, because CodeWithScope is a subclass of Code.
		if (v instanceof CodeWithScope)
			return FieldType.CODE_WITH_SCOPE;
		if (v instanceof Code)
			return FieldType.CODE;
		if (v instanceof Symbol)
			return FieldType.SYMBOL;
		if (v instanceof MinKey)
			return FieldType.MIN_KEY;
		if (v instanceof MaxKey)
			return FieldType.MAX_KEY;
		if (v instanceof DBRef)
			return FieldType.DBREF;
		return FieldType.UNDEFINED;
	}

	/**
	 * Scalar types whose values can be converted to another scalar type.
	 */
	public static boolean isConvertible(FieldType type) {
		switch (type) {
		case STRING:
		case NUMBER:
		case NUMBER_INT:
		case NUMBER_LONG:
		case NUMBER_DECIMAL:
		case BOOLEAN:
		case DATE:
		case ISODATE:
		case OBJECT_ID:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Converts a value of type from to type to.
	 *
	 * @return the converted value, or null when the value has no form in the target type (e.g. the
	 *         text "abc" as a number)
	 */
	public Object convert(FieldType from, Object v, FieldType to) {
		// The value is returned unchanged, without checking it, when no conversion is asked for.
		if (v == null || from == to)
			return v;
		try {
			switch (to) {
			case STRING:
				if (v instanceof ObjectId)
					return ((ObjectId) v).toHexString();
				if (v instanceof Date)
					return isoFormat().format((Date) v);
				// Other values use their string form, so 42L gives "42".
				return String.valueOf(v);
			case NUMBER:
				// Every numeric conversion goes through BigDecimal, and text is trimmed first, so
				// " 12.5 " gives 12.5.
				return number(v) == null ? null : number(v).doubleValue();
			case NUMBER_INT:
				// The fraction is dropped first, so 12.9 gives 12. Values outside int range throw
				// ArithmeticException and give null, for example 3000000000.
				return number(v) == null ? null : number(v).toBigInteger().intValueExact();
			case NUMBER_LONG:
				return number(v) == null ? null : number(v).longValue();
			case NUMBER_DECIMAL:
				return number(v) == null ? null : new Decimal128(number(v));
			case BOOLEAN:
				if (v instanceof String)
					return "true".equalsIgnoreCase((String) v) ? Boolean.TRUE
							: "false".equalsIgnoreCase((String) v) ? Boolean.FALSE : null;
				// Text converts only from "true" or "false", in any case. Numbers, dates and
				// booleans are true when nonzero: 0 gives false and -3 gives true.
				return number(v) == null ? null : number(v).signum() != 0;
			case DATE:
			case ISODATE:
				if (v instanceof ObjectId)
					return ((ObjectId) v).getDate();
				// Text must match the ISO pattern with milliseconds and a trailing Z; otherwise
				// ParseException gives null.
				if (v instanceof String)
					return isoFormat().parse((String) v);
				// Numbers are read as milliseconds since the epoch.
				return number(v) == null ? null : new Date(number(v).longValue());
			case OBJECT_ID:
				// Only text that ObjectId.isValid accepts, 24 hex digits, becomes an id.
				return v instanceof String && ObjectId.isValid((String) v) ? new ObjectId((String) v) : null;
			default:
				return null;
			}
		} catch (NumberFormatException | ParseException | ArithmeticException e) {
			// This also covers text that is not a number, such as "abc", which makes new
			// BigDecimal throw.
			return null;
		}
	}

	private static BigDecimal number(Object v) {
		if (v instanceof Decimal128)
			return ((Decimal128) v).bigDecimalValue();
		// The printed form keeps the digits as shown, so 0.1d becomes exactly 0.1 rather than its
		// binary expansion.
		if (v instanceof Number)
			return new BigDecimal(v.toString());
		if (v instanceof Boolean)
			return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
		if (v instanceof Date)
			return BigDecimal.valueOf(((Date) v).getTime());
		if (v instanceof String)
			return new BigDecimal(((String) v).trim());
		return null;
	}

	private static SimpleDateFormat isoFormat() {
		// A new instance per call, because SimpleDateFormat keeps mutable state and is not
		// thread-safe.
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		// UTC makes the literal Z in the pattern true.
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		return iso;
	}

	/**
	 * The value of a dotted path inside a document; array elements are addressed by their index.
	 *
	 * @return the value, or null when a part of the path is missing
	 * @throws IllegalArgumentException when there is no document
	 */
	public static Object resolvePath(Document document, List path) {
		if (document == null)
			throw new IllegalArgumentException("No document");
		Object value = document;
		for (Object segment : path) {
			String name = String.valueOf(segment);
			if (value instanceof Map)
				value = ((Map) value).get(name);
			else if (value instanceof List && name.matches("\\d+") && Integer.parseInt(name) < ((List) value).size())
				value = ((List) value).get(Integer.parseInt(name));
			else
				return null;
			// A stored null and a missing field both give null.
			if (value == null)
				return null;
		}
		return value;
	}

	/**
	 * The value as plain text: strings as they are, ids as hex, dates in ISO form, anything else in
	 * mongo-shell JSON.
	 */
	public String valueAsText(DocumentNode node) {
		Object v = toMongoValue(node);
		if (v instanceof String)
			return (String) v;
		if (v instanceof ObjectId)
			return ((ObjectId) v).toHexString();
		if (v instanceof Date)
			return isoFormat().format((Date) v);
		// Numbers print plainly, so a long shows as 42 rather than NumberLong(42).
		if (v instanceof Number || v instanceof Boolean)
			return String.valueOf(v);
		return shellJson(v);
	}

	public Serializer getSerializer() {
		return new Serializer();
	}

	/**
	 * Mongo-shell JSON of one value; a DBRef, also inside a document or array, as
	 * DBRef("collection", id[, "database"]), which the shell parser reads back.
	 */
	public String shellJson(Object value) {
		if (value instanceof DBRef) {
			DBRef ref = (DBRef) value;
			// The database part is written only when set. Collection, id and database go through
			// shellJson, so each is quoted as its own type.
			return "DBRef(" + shellJson(ref.getCollectionName()) + ", " + shellJson(ref.getId())
					+ (ref.getDatabaseName() == null ? "" : ", " + shellJson(ref.getDatabaseName())) + ")";
		}
		// Documents and lists are walked here rather than by toJson, so DBRefs nested inside them
		// reach the DBRef branch above.
		if (value instanceof Document)
			return ((Document) value).entrySet().stream().map(e -> shellJson(e.getKey()) + ": " + shellJson(e.getValue()))
					.collect(Collectors.joining(", ", "{", "}"));
		if (value instanceof List)
			return ((List<?>) value).stream().map(this::shellJson).collect(Collectors.joining(", ", "[", "]"));
		// toJson writes only documents, so the value is wrapped in a one-field document. It is cut
		// out after the first colon, which follows "v", and before the closing brace. For example,
		// {"v": NumberLong("5")} gives NumberLong("5").
		String json = new Document("v", value).toJson(SHELL);
		// {"v": <value>}
		return json.substring(json.indexOf(':') + 1, json.length() - 1).trim();
	}

	/**
	 * Writes tree nodes as mongo-shell JSON.
	 */
	public class Serializer {

		public SerializedText serialize(DocumentNode node, SerializationStyle style) {
			String value = shellJson(toMongoValue(node));
			if (style == SerializationStyle.FIELD_VALUE_ONLY)
				return new SerializedText(value);
			// The full path, escaped, stands as the name. FIELD_VALUE_ONLY above gives the bare
			// value.
			return new SerializedText("\"" + Escapers.PATH_ESCAPER.escape(node.getPath()) + "\" : " + value);
		}

		/**
		 * A document as a whole; any other node as "name" : value.
		 */
		public SerializedText serializeEntry(DocumentNode node) {
			String value = shellJson(toMongoValue(node));
			// A node without a parent is the root document and is written bare.
			if (node.getParent() == null)
				return new SerializedText(value);
			return new SerializedText("\"" + Escapers.PATH_ESCAPER.escape(node.getName()) + "\" : " + value);
		}
	}
}
