/*
 * Selection listener that opens the task manager through the main view's application window
 * whenever selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TaskManagerSelectionListener extends SelectionAdapter {

	final MainView parent;

	TaskManagerSelectionListener(MainView parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.appWindow.openTaskManager();
	}
}
