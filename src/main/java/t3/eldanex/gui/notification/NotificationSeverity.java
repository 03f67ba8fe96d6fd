/*
 * Severity of a notification. QueryListener uses INFO unless told otherwise.
 */
package t3.eldanex.gui.notification;

public enum NotificationSeverity {
	INFO,
	WARNING,
	ERROR
}
