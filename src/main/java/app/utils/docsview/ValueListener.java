/*
 * Applies the plain value copy format through the controller when the widget is selected.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValueListener extends SelectionAdapter {

	final ValueController controller;

	ValueListener(ValueController docsController) {
		this.controller = docsController;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.apply(CopyFormat.VALUE);
	}

}
