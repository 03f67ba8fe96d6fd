package t3.utils.docsview.editors.converters;

import org.bson.types.Decimal128;

import t3.utils.document.FieldType;

/** Numbers: 5 is an int, 5.5 a double, NumberLong(5) and NumberDecimal("5.5") as they say. */
public class NumberConverter implements ValueConverter {

	@Override
	public boolean accepts(Object value) {
		// Decimal128 is listed separately from Number.
		return value instanceof Number || value instanceof Decimal128;
	}

	@Override
	public String describe() {
		return "a number";
	}

	/** The numeric type of the value; the given type for a value that is no number. */
	public static FieldType detectType(Object value, FieldType fieldType) {
		if (value instanceof Integer) {
			return FieldType.NUMBER_INT;
		}
		if (value instanceof Long) {
			return FieldType.NUMBER_LONG;
		}
		if (value instanceof Double) {
			return FieldType.NUMBER;
		}
		return value instanceof Decimal128 ? FieldType.NUMBER_DECIMAL : fieldType;
	}
}
