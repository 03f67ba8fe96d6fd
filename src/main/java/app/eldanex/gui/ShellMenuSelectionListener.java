/*
 * Selection listener that asks the application window to show the menu named by the key shellMenu
 * whenever selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShellMenuSelectionListener extends SelectionAdapter {

	final MenuContext parent;

	ShellMenuSelectionListener(MenuContext parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.appWindow.showMenu("shellMenu");
	}
}
