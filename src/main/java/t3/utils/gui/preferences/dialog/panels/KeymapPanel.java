/*
 * Shows only a note that this build has no keymap settings. The category has no input control.
 */
package t3.utils.gui.preferences.dialog.panels;

import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.preferences.dialog.CategoryContent;

/**
 * Keymap: the keyboard shortcuts.
 */
public class KeymapPanel extends CategoryContent {

	public KeymapPanel(final Composite parent) {
		super(parent);
	}

	@Override
	protected void createControl(final Composite area) {
		note(area, "This build has no settings here.");
	}
}
