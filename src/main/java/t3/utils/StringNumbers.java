package t3.utils;

/**
 * Number texts as typed by a user.
 */
public final class StringNumbers {

	private StringNumbers() {
	}

	/**
	 * Drops surrounding whitespace and a leading '+', e.g. " +12 " gives "12".
	 */
	public static String normalize(String text) {
		String s = text.trim();
		// Only one '+' is dropped, so "++1" gives "+1"; a '-' is kept.
		if (s.startsWith("+"))
			s = s.substring(1);
		return s;
	}
}
