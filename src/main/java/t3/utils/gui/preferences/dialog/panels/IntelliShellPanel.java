/*
 * Builds the IntelliShell category from two fields made by the inherited number helper, keyed
 * "maxLineWidth" and "indentWidth". The panel adds no other control.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * IntelliShell: the layout of formatted code.
 */
public class IntelliShellPanel extends CategoryContent {

	public IntelliShellPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		number(area, "Maximum line width of formatted code", "maxLineWidth", 80, 20, 400);
		number(area, "Indent width (spaces)", "indentWidth", 2, 0, 16);
	}
}
