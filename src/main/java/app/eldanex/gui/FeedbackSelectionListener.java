/*
 * Selection listener that opens the feedback view through the main view's application window
 * whenever selected.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FeedbackSelectionListener extends SelectionAdapter {

	final MainView parent;

	FeedbackSelectionListener(MainView parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		parent.appWindow.openFeedback();
	}
}
