package t3.utils;

/**
 * A text (e.g. query options) could not be parsed.
 */
public class ParsingException extends Exception {

	/**
	 * Checked, so callers have to handle text that does not parse.
	 */
	public ParsingException(String message) {
		super(message);
	}

	public ParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
