/*
 * Selection listener that runs a manual update check on a background NamedThread, keeping the
 * button disabled until the check returns.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

import app.utils.NamedThread;
import t3.utils.gui.ActionButton;
import t3.utils.online.updates.UpdateManager;

class ManualUpdateCheckListener extends SelectionAdapter {

	final MenuContext parent;
	final ActionButton control;

	ManualUpdateCheckListener(MenuContext parent, ActionButton control) {
		super();
		this.parent = parent;
		this.control = control;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Disabled first so repeated clicks cannot start overlapping checks while the thread runs.
		this.control.setEnabled(false);
		final ActionButton control = this.control;
		NamedThread thread = new NamedThread(() -> {
			UpdateManager.getInstance().performManualUpdateCheck();
			// Re-enabling is posted to the UI thread, where SWT widgets must be touched, and
			// skipped if the button was disposed meanwhile.
			Display.getDefault().asyncExec(() -> {
				if (!control.isDisposed()) {
					control.setEnabled(true);
				}
			});
		}, "performManualUpdateCheck");
		thread.start();
	}
}
