package t3.utils.document;

/**
 * Type of a node in the document tree. The value is the keyword that introduces the type in
 * mongo-shell text (e.g. "NumberLong"), the description its display name or the alternative
 * keyword (e.g. "Int32" for NumberInt). Some constants are keywords only (TRUE, NAN, ...).
 */
public enum FieldType {
	STRING("String", "String"),
	NUMBER("Double", "Double"),
	NUMBER_INT("NumberInt", "Int32"),
	NUMBER_LONG("NumberLong", "Int64"),
	NUMBER_DECIMAL("NumberDecimal", "Decimal128"),
	BOOLEAN("Boolean", "Boolean"),
	DATE("Date", "Date"),
	/**
	 * ISODATE and DATE share the description and BSON type 9; only the keyword differs.
	 */
	ISODATE("ISODate", "Date"),
	OBJECT("Object", "Object"),
	DOCUMENT("Document", "Document"),
	ARRAY("Array", "Array"),
	NULL("null", "Null"),
	OBJECT_ID("ObjectId", "ObjectId"),
	BINARY("BinData", "Binary"),
	UUID("UUID", "UUID"),
	LUUID("LUUID", "Legacy UUID"),
	CSUUID("CSUUID", "C# Legacy UUID"),
	JUUID("JUUID", "Java Legacy UUID"),
	PYUUID("PYUUID", "Python Legacy UUID"),
	HEXADECIMAL("HexData", "Binary"),
	CODE("Code", "Code"),
	/**
	 * CODEWSCOPE and CODE_WITH_SCOPE are two spellings with the same description and type 15.
	 */
	CODEWSCOPE("CodeWScope", "Code with scope"),
	CODE_WITH_SCOPE("CodeWithScope", "Code with scope"),
	FUNCTION("function", "Code"),
	REGEX("RegExp", "Regular Expression"),
	TIMESTAMP("Timestamp", "Timestamp"),
	SYMBOL("Symbol", "Symbol"),
	DBREF("DBRef", "DBRef"),
	UNDEFINED("undefined", "Undefined"),
	MIN_KEY("MinKey", "MinKey"),
	MIN_KEY_BRACE("MinKey()", "MinKey"),
	MAX_KEY("MaxKey", "MaxKey"),
	MAX_KEY_BRACE("MaxKey()", "MaxKey"),
	// keywords, matched against lower-cased input
	TRUE("true", "Boolean"),
	FALSE("false", "Boolean"),
	NAN("nan", "Double"),
	INFINITY("infinity", "Double"),
	/**
	 * The sign is part of the keyword, so "+infinity", "-infinity" and "infinity" are separate
	 * constants, all of type 1.
	 */
	PLUS_INFINITY("+infinity", "Double"),
	MINUS_INFINITY("-infinity", "Double"),
	// kinds of a field that schema analysis finds: no type, several types, ...
	UNKNOWN("unknown", "Unknown"),
	MIXED("mixed", "Mixed"),
	MULTIPLE("multiple", "Multiple"),
	COLLECTION("collection", "Collection");

	private final String value;
	private final String description;

	FieldType(String value, String description) {
		this.value = value;
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}

	/** The constant's name, e.g. NUMBER_INT. */
	public String toEnumString() {
		return name();
	}

	/**
	 * The BSON type number used by $type, e.g. 2 for strings; -1 for MinKey, 6 for undefined.
	 */
	public int getMongoTypeId() {
		// Keyword constants take the number of the type they stand for, e.g. TRUE gives 8 like
		// BOOLEAN, and NAN gives 1 like NUMBER. The default gives 127 to MAX_KEY and
		// MAX_KEY_BRACE, for which 127 is MaxKey's number, and also to UNKNOWN, MIXED, MULTIPLE
		// and COLLECTION.
		switch (this) {
		case NUMBER: case NAN: case INFINITY: case PLUS_INFINITY: case MINUS_INFINITY: return 1;
		case STRING: return 2;
		case OBJECT: case DOCUMENT: case DBREF: return 3;
		case ARRAY: return 4;
		case BINARY: case UUID: case LUUID: case CSUUID: case JUUID: case PYUUID: case HEXADECIMAL: return 5;
		case UNDEFINED: return 6;
		case OBJECT_ID: return 7;
		case BOOLEAN: case TRUE: case FALSE: return 8;
		case DATE: case ISODATE: return 9;
		case NULL: return 10;
		case REGEX: return 11;
		case CODE: case FUNCTION: return 13;
		case SYMBOL: return 14;
		case CODEWSCOPE: case CODE_WITH_SCOPE: return 15;
		case NUMBER_INT: return 16;
		case TIMESTAMP: return 17;
		case NUMBER_LONG: return 18;
		case NUMBER_DECIMAL: return 19;
		case MIN_KEY: case MIN_KEY_BRACE: return -1;
		default: return 127;
		}
	}

	/** The value types a user can give a colour to (the preferences' colour panels). */
	public static FieldType[] getSelectableTypes() {
		// Returns a new array on each call, so a caller may change it. Keyword, schema and
		// alternative-spelling constants such as ISODATE are left out.
		return new FieldType[] { STRING, NUMBER, NUMBER_INT, NUMBER_LONG, NUMBER_DECIMAL, BOOLEAN, DATE, OBJECT_ID, BINARY, UUID, REGEX,
				TIMESTAMP, NULL };
	}
}
