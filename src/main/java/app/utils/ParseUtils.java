package app.utils;

import java.util.List;

/**
 * Splitting a shell script into statements and joining them again.
 */
public final class ParseUtils {

	/**
	 * Ends one statement of a shell script.
	 */
	public static final String STATEMENT_SEPARATOR = ";";

	private ParseUtils() {
	}

	/**
	 * The reverse of splitting on STATEMENT_SEPARATOR: the statements joined with it.
	 */
	public static String joinStatements(List<String> statements) {
		// ["a", "b"] gives "a;b" with no trailing separator; an empty list gives "".
		return String.join(STATEMENT_SEPARATOR, statements);
	}

	/**
	 * Whether the text is an absolute http or https URL with a host.
	 */
	public static boolean isValidUrl(String text) {
		try {
			java.net.URI uri = new java.net.URI(text);
			// The scheme comparison is case-sensitive, and a relative reference has no scheme, so
			// both give false.
			return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null;
		} catch (java.net.URISyntaxException | NullPointerException e) {
			return false;
		}
	}
}
