/*
 * Shows a single note saying that this build has no background-operation settings. The panel
 * creates no input control of its own.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Background operations: tasks that run without a window.
 */
public class BackgroundOperationsPanel extends CategoryContent {

	public BackgroundOperationsPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, "This build has no settings here.");
	}
}
