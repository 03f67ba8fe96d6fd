package t3.utils.timing;

import java.time.Duration;
import java.time.LocalDateTime;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A label that shows how long an operation has been running, e.g. "0.8 s" or "1:05 min".
 */
public class ElapsedLabel {

	private final Label label;
	private LocalDateTime startTime;

	public ElapsedLabel(Composite parent, int style) {
		this.label = new Label(parent, style);
	}

	public Label getControl() {
		return label;
	}

	public boolean isDisposed() {
		return label.isDisposed();
	}

	public void setStartTime(LocalDateTime startTime) {
		this.startTime = startTime;
	}

	public LocalDateTime getStartTime() {
		return startTime;
	}

	/**
	 * running adds "..." to show the operation has not finished.
	 */
	public void setElapsed(Duration elapsed, boolean running) {
		// Timer callbacks can arrive after disposal. Setting text on a disposed SWT widget would
		// throw.
		if (label.isDisposed()) {
			return;
		}
		long millis = elapsed.toMillis();
		// Example: 800 ms gives "0.8 s", 65,000 ms gives "1:05 min". Minutes are not capped, and
		// %.1f uses the default locale's decimal separator.
		String text = millis < 60_000 ? String.format("%.1f s", millis / 1000.0)
				: String.format("%d:%02d min", millis / 60_000, millis / 1000 % 60);
		label.setText(running ? text + " ..." : text);
		// Lays the parent out again so the label is resized for its new text width.
		label.getParent().layout(true);
	}
}
