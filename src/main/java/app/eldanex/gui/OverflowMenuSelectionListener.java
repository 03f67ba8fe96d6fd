/*
 * Selection listener that asks the main view to show its overflow menu whenever its widget is
 * selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OverflowMenuSelectionListener extends SelectionAdapter {

	final MainView parent;

	OverflowMenuSelectionListener(MainView parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.showOverflowMenu();
	}
}
