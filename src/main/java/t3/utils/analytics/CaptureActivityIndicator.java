package t3.utils.analytics;

import org.pmw.tinylog.Logger;

/**
 * Usage events of the documents editors. No usage data leaves the program: the events are logged.
 */
public enum CaptureActivityIndicator {
	/**
	 * Single instance. Each event writes one debug log line.
	 */
	INSTANCE;

	public void logInlineEditStarted() {
		Logger.debug("Usage: inline edit started");
	}
}
