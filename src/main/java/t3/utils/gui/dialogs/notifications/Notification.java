package t3.utils.gui.dialogs.notifications;

/**
 * A message to the user with one action button (e.g. "Restart now").
 */
public record Notification(NotificationType type, String title, String text, String button, Runnable action) {
}
