/*
 * Copy Document menu handler; it makes the same copyDocuments call as the handler for several
 * selected documents.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyDocumentListener extends SelectionAdapter {
	final BaseDocumentTab tab;
	CopyDocumentListener(BaseDocumentTab tab) {
		super();
		this.tab= tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		tab.copyDocuments();
	}
}
