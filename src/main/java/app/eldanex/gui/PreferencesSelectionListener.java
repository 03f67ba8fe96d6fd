/*
 * Selection listener that opens the preferences view through the main view's application window
 * whenever selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreferencesSelectionListener extends SelectionAdapter {

	final MainView parent;

	PreferencesSelectionListener(MainView parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.appWindow.openPreferences();
	}
}
