/*
 * Copy Selected Items menu handler: copies the selected fields in CopyFormat.FIELD, the format
 * Copy Field uses for one field.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyFormat;

class CopySelectedItemsListener extends SelectionAdapter {
	final BaseDocumentTab tab;
	CopySelectedItemsListener(BaseDocumentTab tab) {
		super();
		this.tab = tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		tab.copy(CopyFormat.FIELD);
	}
}
