package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.utils.docsview.CopyFormat;

/**
 * Selection listener bound to one document tab; the copy format is always VALUE_AS_TEXT.
 */
class CopyValueAsTextListener extends SelectionAdapter {
	final BaseDocumentTab tab;
	CopyValueAsTextListener(BaseDocumentTab tab) {
		// Only keeps the tab; nothing is copied until the listener is selected.
		super();
		this.tab = tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		// Copies the value as plain text (strings unquoted, ids as hex).
		tab.copy(CopyFormat.VALUE_AS_TEXT);
	}
}
