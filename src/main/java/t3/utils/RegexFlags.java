package t3.utils;

import java.util.regex.Pattern;

/**
 * Maps the option letters of a MongoDB/JavaScript regular expression to java.util.regex flags.
 */
public final class RegexFlags {

	private RegexFlags() {
	}

	/**
	 * Returns 0 for a letter that has no Java counterpart (e.g. 'g').
	 */
	public static int flagOf(char option) {
		switch (option) {
		case 'i':
			return Pattern.CASE_INSENSITIVE;
		case 'm':
			return Pattern.MULTILINE;
		case 's':
			return Pattern.DOTALL;
		case 'x':
			return Pattern.COMMENTS;
		case 'u':
			// UNICODE_CASE only has an effect together with CASE_INSENSITIVE.
			return Pattern.UNICODE_CASE;
		default:
			// Unknown letters give 0, so OR-ing them into the flags changes nothing.
			return 0;
		}
	}

	public static int flagFor(char option) {
		// Same as flagOf.
		return flagOf(option);
	}
}
