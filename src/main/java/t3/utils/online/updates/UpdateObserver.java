package t3.utils.online.updates;

import org.eclipse.swt.widgets.Display;

import app.eldanex.gui.AppWindow;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Shows the result of an update check in the main window.
 */
public class UpdateObserver {

	private final AppWindow window;

	public UpdateObserver(final AppWindow window) {
		this.window = window;
	}

	/**
	 * @param newVersion the version of a newer release, or null when the program is up to date
	 */
	public void onUpdateChecked(final String newVersion) {
		// The check may report from a background thread, and dialogs must open on the UI thread.
		Display.getDefault().asyncExec(() -> {
			// The window may close between the check and this runnable's turn.
			if (!window.isOpen()) {
				return;
			}
			if (newVersion == null) {
				MessageDialogs.showMessage(window.getShell(), "Check for Updates", "You are using the latest version.");
			} else {
				MessageDialogs.showMessage(window.getShell(), "Check for Updates", "Version " + newVersion + " is available.");
			}
		});
	}
}
