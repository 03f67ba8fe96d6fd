package t3.utils.typescript;

/**
 * Node.js or the typescript package could not be run, or the formatting failed.
 */
public class TypeScriptException extends Exception {

	/**
	 * For failures with no underlying exception, such as a nonzero exit code.
	 */
	public TypeScriptException(final String message) {
		super(message);
	}

	public TypeScriptException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
