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
	PLUS_INFINITY("+infinity", "Double"),
	MINUS_INFINITY("-infinity", "Double");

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
}
