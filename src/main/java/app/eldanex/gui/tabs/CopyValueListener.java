/*
 * Copy Value menu handler: has the owning tab copy the selected field's value in CopyFormat.VALUE
 * through its copy method.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyFormat;

class CopyValueListener extends SelectionAdapter {
	final BaseDocumentTab tab;
	CopyValueListener(BaseDocumentTab tab) {
		super();
		this.tab = tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		tab.copy(CopyFormat.VALUE);
	}
}
