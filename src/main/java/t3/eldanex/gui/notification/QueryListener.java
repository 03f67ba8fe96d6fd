/*
 * Type and text are fixed, while severity can change. Each build makes a new Notification with the
 * current severity.
 */
package t3.eldanex.gui.notification;

/**
 * Builds a {@link Notification}; its severity is INFO unless set.
 */
public class QueryListener {

	private final NotificationType type;
	private final String text;
	private NotificationSeverity severity = NotificationSeverity.INFO;

	public QueryListener(final NotificationType type, final String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * Returns this, so calls can chain into build.
	 */
	public QueryListener withSeverity(final NotificationSeverity severity) {
		this.severity = severity;
		return this;
	}

	public Notification build() {
		return new Notification(type, severity, text);
	}
}
