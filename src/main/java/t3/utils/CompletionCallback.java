package t3.utils;

/**
 * Runs when something the user was asked about may go on.
 */
public interface CompletionCallback {

	/**
	 * Takes no arguments; the callee must capture whatever it needs.
	 */
	void onComplete();
}
