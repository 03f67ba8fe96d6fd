/*
 * Selection listener that asks the main view to start toolbar customization whenever its widget is
 * selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CustomizeToolbarSelectionListener extends SelectionAdapter {

	final MainView parent;

	CustomizeToolbarSelectionListener(MainView parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.customizeToolbar();
	}
}
