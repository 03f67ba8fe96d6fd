/*
 * Selection listener that opens the connection manager through the main view's application window
 * each time its widget is selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionManagerSelectionListener extends SelectionAdapter {

	final MainView parent;

	ConnectionManagerSelectionListener(MainView parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.appWindow.openConnectionManager();
	}
}
