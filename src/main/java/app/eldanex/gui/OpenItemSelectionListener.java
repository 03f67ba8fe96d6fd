/*
 * Selection listener that asks the application window to open the item in its OptionFlags, read
 * when the selection happens rather than at construction.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenItemSelectionListener extends SelectionAdapter {

	final MainView parent;
	final OptionFlags flags;

	OpenItemSelectionListener(MainView parent, OptionFlags flags) {
		super();
		this.parent = parent;
		this.flags = flags;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.appWindow.openItem(flags.item);
	}
}
