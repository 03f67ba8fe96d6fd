/*
 * Forwards a selection event from the JSON text to the document actions' select-all.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllListener extends SelectionAdapter {

	final DocsJsonView view;

	final DocumentActions actions;

	SelectAllListener(DocsJsonView view, DocumentActions actions) {
		this.view = view;
		this.actions = actions;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		actions.selectAll();
	}

}
