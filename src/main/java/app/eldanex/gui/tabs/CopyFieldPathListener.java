/*
 * Copy Field Path menu handler: has the owning tab copy the selected field in
 * CopyFormat.FIELD_PATH through its copy method.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyFormat;

class CopyFieldPathListener extends SelectionAdapter {
	final BaseDocumentTab tab;
	CopyFieldPathListener(BaseDocumentTab tab) {
		super();
		this.tab = tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		tab.copy(CopyFormat.FIELD_PATH);
	}
}
