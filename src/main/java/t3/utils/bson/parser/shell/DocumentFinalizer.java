/*
 * Given a closed object node, resolve tests it against each Extended JSON form. On a form whose
 * key set it matches exactly, it builds a DocumentNode of that FieldType under the same parent and
 * name. Values are read through the string, number and object helpers, whose casts and lookups
 * throw when the shape is wrong. Those failures become one ConnectionException naming the first
 * key, with zero position fields.
 */
package t3.utils.bson.parser.shell;

import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import t3.utils.bson.DocumentConverter;
import t3.utils.bson.UuidHexCodec;
import t3.utils.document.ColumnId;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldType;
import t3.utils.json.ConnectionException;
import t3.utils.json.ShellJsonReader;

/**
 * Turns a just-closed object written in MongoDB Extended JSON, such as {"$oid": "..."} or
 * {"$date": "..."}, into the typed node it stands for. An object counts only when its keys are
 * exactly those of one form; the position of an error is added by the caller.
 */
class DocumentFinalizer {

	/**
	 * UuidHexCodec has no fields, so one static instance serves every call.
	 */
	private static final UuidHexCodec uuidCodec = new UuidHexCodec();

	/**
	 * Returns null when the object is not an Extended JSON form.
	 */
	static DocumentNode resolve(ColumnId obj) throws ConnectionException {
		// Quick exit for plain objects; only the first key is tested, so {"$set": 1} gets past
		// here, matches no form and still yields null.
		if (obj.getFields().isEmpty() || !obj.getFields().get(0).getName().startsWith("$"))
			return null;

		try {
			// Each test needs the exact key set, so at most one form matches, and {"$oid": "...",
			// "x": 1} matches none.
			if (hasKeys(obj, "$oid"))
				return node(obj, FieldType.OBJECT_ID, new ObjectId(string(obj, "$oid")));
			if (hasKeys(obj, "$date"))
				return node(obj, FieldType.DATE, date(obj.getField("$date").getValue()));
			if (hasKeys(obj, "$numberLong"))
				return node(obj, FieldType.NUMBER_LONG, Long.valueOf(string(obj, "$numberLong")));
			if (hasKeys(obj, "$numberInt"))
				return node(obj, FieldType.NUMBER_INT, Integer.valueOf(string(obj, "$numberInt")));
			if (hasKeys(obj, "$numberDouble"))
				return node(obj, FieldType.NUMBER, Double.valueOf(string(obj, "$numberDouble")));
			if (hasKeys(obj, "$numberDecimal"))
				return node(obj, FieldType.NUMBER_DECIMAL, Decimal128.parse(string(obj, "$numberDecimal")));
			// Legacy regex form: both keys are needed, so {"$regex": "a"} alone is not resolved.
			if (hasKeys(obj, "$regex", "$options"))
				return node(obj, FieldType.REGEX, new BsonRegularExpression(string(obj, "$regex"), string(obj, "$options")));
			if (hasKeys(obj, "$regularExpression")) {
				ColumnId re = object(obj, "$regularExpression");
				return node(obj, FieldType.REGEX, new BsonRegularExpression(string(re, "pattern"), string(re, "options")));
			}
			if (hasKeys(obj, "$timestamp")) {
				ColumnId ts = object(obj, "$timestamp");
				// A string where t or i should be makes the cast throw ClassCastException, which
				// is reported as an invalid value.
				return node(obj, FieldType.TIMESTAMP, new BsonTimestamp(number(ts, "t").intValue(), number(ts, "i").intValue()));
			}
			if (hasKeys(obj, "$binary")) {
				ColumnId bin = object(obj, "$binary");
				// subType is hex text: "04" gives 4, and "80" gives 128, which the byte cast
				// stores as -128.
				return node(obj, FieldType.BINARY, new Binary((byte) Integer.parseInt(string(bin, "subType"), 16),
						Base64.getDecoder().decode(string(bin, "base64"))));
			}
			if (hasKeys(obj, "$binary", "$type"))
				return node(obj, FieldType.BINARY, new Binary((byte) Integer.parseInt(string(obj, "$type"), 16),
						Base64.getDecoder().decode(string(obj, "$binary"))));
			// Subtype 4 is the BSON UUID subtype; the codec takes 32 hex digits, with or without
			// dashes, in written byte order.
			if (hasKeys(obj, "$uuid"))
				return node(obj, FieldType.BINARY, new Binary((byte) 4, uuidCodec.decode(string(obj, "$uuid"))));
			// For $minKey, $maxKey and $undefined only the key set is checked; their values are
			// never read.
			if (hasKeys(obj, "$minKey"))
				return node(obj, FieldType.MIN_KEY, new MinKey());
			if (hasKeys(obj, "$maxKey"))
				return node(obj, FieldType.MAX_KEY, new MaxKey());
			if (hasKeys(obj, "$undefined"))
				return node(obj, FieldType.UNDEFINED, new BsonUndefined());
			if (hasKeys(obj, "$symbol"))
				return node(obj, FieldType.SYMBOL, new Symbol(string(obj, "$symbol")));
			if (hasKeys(obj, "$code"))
				return node(obj, FieldType.CODE, new Code(string(obj, "$code")));
			// $code together with $scope fails the plain-code test above and lands here; the scope
			// object is converted to a Document.
			if (hasKeys(obj, "$code", "$scope"))
				return node(obj, FieldType.CODE_WITH_SCOPE,
						new CodeWithScope(string(obj, "$code"), DocumentConverter.toDocument(object(obj, "$scope"))));
		} catch (IllegalArgumentException | ClassCastException | NullPointerException e) {
			// NumberFormatException is an IllegalArgumentException
			throw new ConnectionException("Invalid value for " + obj.getFields().get(0).getName(), 0, 0, 0);
		}
		// Null means the first key starts with a dollar but no form's key set matched.
		return null;
	}

	private static boolean hasKeys(ColumnId obj, String... keys) {
		Set<String> names = new HashSet<>();
		for (DocumentNode field : obj.getFields())
			names.add(field.getName());
		// The size check catches duplicates that the set merges: two "$oid" fields give one name
		// but a size of 2, so no match.
		return obj.getFields().size() == keys.length && names.equals(new HashSet<>(Arrays.asList(keys)));
	}

	private static DocumentNode node(ColumnId obj, FieldType type, Object value) {
		return new DocumentNode(obj.getParent(), obj.getName(), type, value);
	}

	private static String string(ColumnId obj, String key) {
		return (String) obj.getField(key).getValue();
	}

	private static Number number(ColumnId obj, String key) {
		return (Number) obj.getField(key).getValue();
	}

	private static ColumnId object(ColumnId obj, String key) {
		return (ColumnId) obj.getField(key);
	}

	/**
	 * A date is an ISO-8601 text or a number of milliseconds since the epoch.
	 */
	private static Date date(Object value) {
		// A number counts as milliseconds since the epoch, and longValue drops any fraction.
		if (value instanceof Number)
			return new Date(((Number) value).longValue());
		// A value that is neither number nor string fails this cast, and a null from parseInstant
		// is thrown below; resolve turns both into ConnectionException.
		Instant instant = ShellJsonReader.parseInstant((String) value);
		if (instant == null)
			throw new IllegalArgumentException("Invalid date: " + value);
		return Date.from(instant);
	}
}
