package t3.utils;

/**
 * How a field is written as text: its value alone, or "full.path" : value.
 */
public enum SerializationStyle {
	/**
	 * Only the value, without its field name or path.
	 */
	FIELD_VALUE_ONLY,
	FIELD_WITH_FULL_PATHNAME
}
