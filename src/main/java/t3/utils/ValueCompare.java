package t3.utils;

import java.math.BigDecimal;
import java.util.Arrays;

import org.bson.types.Binary;
import org.bson.types.Decimal128;

/**
 * Equality of field values beyond equals: same bytes of binaries, and same number across numeric
 * types.
 */
public final class ValueCompare {

	private ValueCompare() {
	}

	/**
	 * Equal values, also byte arrays and binaries with the same bytes.
	 */
	public static boolean sameValue(Object a, Object b) {
		// Two nulls are equal; null is never equal to a value.
		if (a == null || b == null)
			return a == b;
		// A byte[] counts as subtype 0, so it equals a Binary only of subtype 0 with the same
		// bytes.
		if (a instanceof byte[] || a instanceof Binary)
			return (b instanceof byte[] || b instanceof Binary) && Arrays.equals(bytes(a), bytes(b))
					&& subtype(a) == subtype(b);
		return a.equals(b);
	}

	/**
	 * Numbers with the same numeric value, also of different types, e.g. 1 (int) and 1.0 (double).
	 */
	public static boolean sameConvertedValue(Object a, Object b) {
		// Only numbers can be converted-equal; other values give false even when equals holds.
		if (!(a instanceof Number || a instanceof Decimal128) || !(b instanceof Number || b instanceof Decimal128))
			return false;
		try {
			// compareTo ignores the scale, so 1 and 1.0 match where BigDecimal.equals would not.
			return decimal(a).compareTo(decimal(b)) == 0;
		} catch (NumberFormatException e) {
			// NaN and infinite doubles have no BigDecimal text, so they compare as different.
			return false;
		}
	}

	private static BigDecimal decimal(Object n) {
		if (n instanceof Decimal128)
			return ((Decimal128) n).bigDecimalValue();
		// toString gives a double's shortest text, so 0.1 becomes exactly 0.1 and not its binary
		// value.
		return new BigDecimal(n.toString());
	}

	private static byte[] bytes(Object v) {
		return v instanceof Binary ? ((Binary) v).getData() : (byte[]) v;
	}

	private static byte subtype(Object v) {
		return v instanceof Binary ? ((Binary) v).getType() : 0;
	}
}
