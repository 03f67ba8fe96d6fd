package t3.utils.ssl;

/**
 * A secure connection could not be set up (e.g. the server's certificate is not trusted).
 */
public class SslException extends Exception {

	/**
	 * The cause is kept, so the underlying failure shows in the stack trace.
	 */
	public SslException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
