/*
 * Shows one note saying that this build has no JDBC driver settings. The panel adds no input
 * control.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * JDBC drivers: the drivers of SQL connections.
 */
public class JdbcDriversPanel extends CategoryContent {

	public JdbcDriversPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, "This build has no settings here.");
	}
}
