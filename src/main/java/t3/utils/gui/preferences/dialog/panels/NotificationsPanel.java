/*
 * Shows one fixed note about where licence notices appear and how changes that need a restart are
 * announced. The category has no input control.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Notifications: where the program's notices show.
 */
public class NotificationsPanel extends CategoryContent {

	public NotificationsPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, "Licence notices (expiry, trial, licence refresh) show in the bar above the tabs; a change that needs a restart asks to restart now or later.");
	}
}
