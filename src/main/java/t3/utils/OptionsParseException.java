package t3.utils;

/**
 * An options document (collation, index or collection options) holds a value that is not valid.
 */
public class OptionsParseException extends Exception {

	/**
	 * Checked, so callers have to handle an invalid options document.
	 */
	public OptionsParseException(final String message) {
		super(message);
	}

	public OptionsParseException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
