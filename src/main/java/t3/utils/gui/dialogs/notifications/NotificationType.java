/*
 * The severity of a notification, which picks the kind of dialog that is shown.
 */
package t3.utils.gui.dialogs.notifications;

public enum NotificationType {
	INFO,
	WARNING,
	ERROR
}
