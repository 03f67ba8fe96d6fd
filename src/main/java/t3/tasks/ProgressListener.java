package t3.tasks;

import app.utils.docsview.MessageStyle;

/**
 * Told what the lines of a tool's output mean. The command and the label (e.g. a namespace) name
 * the result a line belongs to.
 */
public interface ProgressListener {

	void logMessage(String command, String label, String message, MessageStyle style);

	void logSummary(String message, MessageStyle style);

	/**
	 * LineParser passes current and total in bytes.
	 */
	void reportProgress(String command, String label, long current, long total);

	void reportError(String message);

	/** The counts of a finished command: documents done and documents failed. */
	void reportCounts(String command, String label, String message, String wordcount, String charscount);

	/**
	 * Raw lines that are not tool log lines arrive here unchanged.
	 */
	void logText(String message, MessageStyle style);
}
