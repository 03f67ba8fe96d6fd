/*
 * Copy Field menu handler: has the owning tab copy the selection in CopyFormat.FIELD, the same
 * format Copy Selected Items uses.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyFormat;

class CopyFieldListener extends SelectionAdapter {
	final BaseDocumentTab tab;
	CopyFieldListener(BaseDocumentTab tab) {
		super();
		this.tab = tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		tab.copy(CopyFormat.FIELD);
	}
}
