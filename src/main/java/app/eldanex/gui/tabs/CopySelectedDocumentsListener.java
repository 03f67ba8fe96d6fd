/*
 * Copy Selected Documents menu handler; it makes the same copyDocuments call as the
 * single-document Copy Document handler.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopySelectedDocumentsListener extends SelectionAdapter {
	final BaseDocumentTab tab;
	CopySelectedDocumentsListener(BaseDocumentTab tab) {
		super();
		this.tab= tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		tab.copyDocuments();
	}
}
