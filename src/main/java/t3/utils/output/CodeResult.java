package t3.utils.output;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import app.utils.docsview.MessageStyle;

/**
 * The result of a run of a tool: its messages, status, progress and duration, with one child
 * result a part of the run (e.g. a collection that is restored).
 */
public class CodeResult {

	private final String title;
	private final StringBuilder messages = new StringBuilder();
	/**
	 * Insertion order keeps the parts in first-use order in getText.
	 */
	private final Map<String, CodeResult> children = new LinkedHashMap<>();
	private boolean error;
	private String status = "";
	private boolean finished;
	private Duration duration;

	public CodeResult(String title) {
		this.title = title;
	}

	public synchronized void appendMessage(String message, MessageStyle style) {
		messages.append(message).append('\n');
		// Once an error message is added, the flag stays set.
		error |= style == MessageStyle.ERROR;
	}

	public synchronized void setProgress(long current, long total) {
		// For example, 3 of 8 gives "37%". A total of 0 or less shows the bare count.
		status = total > 0 ? current * 100 / total + "%" : String.valueOf(current);
	}

	public synchronized void setStatus(String status) {
		this.status = status;
	}

	public synchronized void markFinished() {
		finished = true;
	}

	public synchronized void setDuration(Duration duration) {
		this.duration = duration;
	}

	/** The part's result, made on first use. */
	public synchronized CodeResult child(String key) {
		// The key becomes the part's title.
		return children.computeIfAbsent(key, CodeResult::new);
	}

	/** Whether this result or a part's shows an error. */
	public synchronized boolean hasErrors() {
		// Parts are checked recursively, each under its own lock taken inside this one.
		return error || children.values().stream().anyMatch(CodeResult::hasErrors);
	}

	/** The messages, then those of each part under its title. */
	public synchronized String getText() {
		StringBuilder text = new StringBuilder(messages);
		for (CodeResult child : children.values()) {
			// A part's status is left out when it is empty.
			text.append('\n').append(child.title).append(child.status.isEmpty() ? "" : " (" + child.status + ")").append(":\n").append(child.getText());
		}
		// Each part adds its own duration line inside its text.
		if (finished && duration != null) {
			text.append("Took ").append(duration.toMillis()).append(" ms\n");
		}
		return text.toString();
	}
}
