package t3.utils;

/**
 * A capture, scan or restore that the user (or the program's exit) stopped.
 */
public class InterruptedRestoreException extends RuntimeException {

	/**
	 * Unchecked, so it passes through methods without a throws clause.
	 */
	public InterruptedRestoreException() {
		super("Stopped");
	}

	public InterruptedRestoreException(String message) {
		super(message);
	}
}
