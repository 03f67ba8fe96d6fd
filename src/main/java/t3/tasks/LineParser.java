/*
 * Classifies one output line per call and reports it to the listener. A line without a leading
 * timestamp and tab goes to logText unchanged. Otherwise the message after the tab is tried
 * against the progress, finished, restoring and total patterns, then the error prefixes, and is
 * logged as a summary if nothing matches.
 */
package t3.tasks;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.utils.docsview.MessageStyle;

/**
 * Reads the lines mongorestore writes ("<time>\t<message>"): the collection it restores, its
 * progress, its counts, the final counts and the errors. Other lines are passed on as text.
 */
public final class LineParser {

	public static final String COMMAND = "mongorestore";

	private static final Pattern LINE = Pattern.compile("^\\d{4}-\\d\\d-\\d\\dT[^\\t]*\\t(.*)$");
	private static final Pattern RESTORING = Pattern.compile("^restoring (\\S+) from .*");
	private static final Pattern PROGRESS = Pattern.compile("^\\[[#.]*\\]\\s+(\\S+)\\s+(\\d+(?:\\.\\d+)?)([KMGT]?B)/(\\d+(?:\\.\\d+)?)([KMGT]?B).*");
	private static final Pattern FINISHED = Pattern.compile("^finished restoring (\\S+) \\((\\d+) documents?, (\\d+) failures?\\)");
	private static final Pattern TOTAL = Pattern.compile("^(\\d+) document\\(s\\) restored successfully\\. (\\d+) document\\(s\\) failed to restore\\.");

	private LineParser() {
	}

	private static long toBytes(String number, String unit) {
		// The unit's first letter picks the power of 1024: "1.5" with "KB" gives 1.5 × 1024 = 1536
		// bytes, and plain "B" gives power 0. The cast drops any fraction.
		int power = "BKMGT".indexOf(unit.charAt(0));
		return (long) (Double.parseDouble(number) * Math.pow(1024, power));
	}

	public static void parse(String line, ProgressListener listener) {
		Matcher matcher = LINE.matcher(line);
		if (!matcher.matches()) {
			listener.logText(line, MessageStyle.NORMAL);
			return;
		}
		String message = matcher.group(1);
		if ((matcher = PROGRESS.matcher(message)).matches()) {
			listener.reportProgress(COMMAND, matcher.group(1), toBytes(matcher.group(2), matcher.group(3)), toBytes(matcher.group(4), matcher.group(5)));
		} else if ((matcher = FINISHED.matcher(message)).matches()) {
			// A finished line uses the error style only when its failure count is above zero, as
			// in "(5 documents, 1 failure)".
			listener.logMessage(COMMAND, matcher.group(1), message, Long.parseLong(matcher.group(3)) > 0 ? MessageStyle.ERROR : MessageStyle.NORMAL);
		} else if ((matcher = RESTORING.matcher(message)).matches()) {
			listener.logMessage(COMMAND, matcher.group(1), message, MessageStyle.NORMAL);
		} else if ((matcher = TOTAL.matcher(message)).matches()) {
			// The totals name no namespace, so the label is null; group 1 is the restored count
			// and group 2 the failed count.
			listener.reportCounts(COMMAND, null, message, matcher.group(1), matcher.group(2));
		} else if (message.startsWith("Failed:") || message.startsWith("error")) {
			listener.reportError(message);
		} else {
			listener.logSummary(message, MessageStyle.NORMAL);
		}
	}
}
