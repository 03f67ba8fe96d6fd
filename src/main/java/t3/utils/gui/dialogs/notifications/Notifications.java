package t3.utils.gui.dialogs.notifications;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Shows notifications over the active window: the text with the notification's button, which
 * runs its action, and "Later".
 */
public final class Notifications {

	public static final Notifications instance = new Notifications();

	private Notifications() {
	}

	public void show(final Notification notification) {
		final int kind = notification.type() == NotificationType.ERROR ? MessageDialog.ERROR
				: notification.type() == NotificationType.WARNING ? MessageDialog.WARNING : MessageDialog.INFORMATION;
		// Must run on the UI thread, since Display.getCurrent() is null elsewhere. Button 0 is the
		// notification's button and 1 is "Later".
		final MessageDialog dialog = new MessageDialog(Display.getCurrent().getActiveShell(), notification.title(), null,
				notification.text(), kind, 0, notification.button(), "Later");
		if (dialog.open() == 0) {
			// The action runs later on the UI thread, after the dialog has closed.
			Display.getCurrent().asyncExec(notification.action());
		}
	}
}
