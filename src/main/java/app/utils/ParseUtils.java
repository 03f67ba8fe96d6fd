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
		return String.join(STATEMENT_SEPARATOR, statements);
	}
}
