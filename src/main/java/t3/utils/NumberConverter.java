package t3.utils;

import java.util.Optional;
import java.util.regex.Pattern;

import org.bson.types.Decimal128;

/**
 * Picks the Java number type for a number literal and converts the literal to it.
 */
public final class NumberConverter {

	private static final Pattern INTEGER = Pattern.compile("[+-]?\\d+");
	/**
	 * Accepts "1.", ".5" and "1e5"; there is no hex, Infinity or NaN.
	 */
	private static final Pattern FLOATING = Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	private NumberConverter() {
	}

	/**
	 * An integer literal is a Long, or a Decimal128 when it is beyond the long range; a literal
	 * with a decimal point or an exponent is a Double. Anything else is empty.
	 */
	public static Optional<Class> detectType(String text) {
		// Tried first, so "12" is a Long and not a Double.
		if (INTEGER.matcher(text).matches()) {
			try {
				Long.parseLong(text);
				return Optional.of(Long.class);
			} catch (NumberFormatException e) {
				return Optional.of(Decimal128.class);
			}
		}
		if (FLOATING.matcher(text).matches())
			return Optional.of(Double.class);
		return Optional.empty();
	}

	/**
	 * Throws NumberFormatException when the text does not fit the type.
	 */
	public static Number convert(Class type, String text) {
		if (type == Integer.class)
			return Integer.valueOf(text);
		if (type == Long.class)
			return Long.valueOf(text);
		if (type == Double.class)
			return Double.valueOf(text);
		if (type == Decimal128.class)
			return Decimal128.parse(text);
		// Only the four types above are converted.
		throw new NumberFormatException("Unsupported number type " + type.getName());
	}

	/**
	 * A Long that fits in an int becomes an Integer; other numbers are returned as they are.
	 */
	public static Number simplify(Number number) {
		// 5L gives Integer 5; 3000000000L stays a Long.
		if (number instanceof Long && number.longValue() >= Integer.MIN_VALUE && number.longValue() <= Integer.MAX_VALUE)
			return number.intValue();
		return number;
	}
}
