package t3.veltavio.jdbc;

import org.pmw.tinylog.Logger;

/**
 * Tells what a connect is doing; the steps go to the log.
 */
final class ProgressReporter {

	private ProgressReporter() {
	}

	/**
	 * Every step is logged at info level.
	 */
	static void report(final String step) {
		Logger.info(step);
	}
}
