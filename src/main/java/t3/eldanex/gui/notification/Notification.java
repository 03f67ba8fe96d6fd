package t3.eldanex.gui.notification;

/**
 * A message for the notification list; its text may hold links (&lt;a href="..."&gt;).
 */
public class Notification {

	private final NotificationType type;
	private final NotificationSeverity severity;
	private final String text;

	/**
	 * Package-private, so other packages create notifications through QueryListener.build.
	 */
	Notification(final NotificationType type, final NotificationSeverity severity, final String text) {
		this.type = type;
		this.severity = severity;
		this.text = text;
	}

	public NotificationType getType() {
		return type;
	}

	public NotificationSeverity getSeverity() {
		return severity;
	}

	public String getText() {
		return text;
	}
}
