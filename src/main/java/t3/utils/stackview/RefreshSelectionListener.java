/*
 * Makes the panel reload its contents each time the widget this listener is attached to is
 * selected.
 */
package t3.utils.stackview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener extends SelectionAdapter {

	final StackViewerPanel viewer;

	RefreshSelectionListener(StackViewerPanel viewer) {
		this.viewer = viewer;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		viewer.refresh();
	}
}
