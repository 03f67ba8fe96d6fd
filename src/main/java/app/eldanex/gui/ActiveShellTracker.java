/*
 * Shell listener that remembers the last Shell reported as activated and clears it when that same
 * shell is deactivated or closed, so getActiveShell returns null between activations. Activations
 * from non-Shell widgets change nothing.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Keeps track of the currently active shell.
 */
public class ActiveShellTracker implements ShellListener {

	private Shell activeShell;

	@Override
	public void shellActivated(ShellEvent e) {
		Logger.debug("widget: " + e.widget);
		if (e.widget instanceof Shell) {
			activeShell = (Shell) e.widget;
		}
	}

	@Override
	public void shellClosed(ShellEvent e) {
		Logger.debug("widget: " + e.widget);
		if (e.widget == activeShell)
			activeShell = null;
	}

	@Override
	public void shellDeactivated(ShellEvent e) {
		Logger.debug("widget: " + e.widget);
		// Compared by identity, so deactivating a shell other than the stored one leaves the
		// stored value in place.
		if (e.widget == activeShell)
			activeShell = null;
	}

	@Override
	public void shellDeiconified(ShellEvent e) {

	}

	@Override
	public void shellIconified(ShellEvent e) {

	}

	public Shell getActiveShell() {
		return activeShell;
	}
}
