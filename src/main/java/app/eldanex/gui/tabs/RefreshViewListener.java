/*
 * Menu handler that refreshes its tab and then logs a debug line, which is logged even when
 * refresh returned early because the tab was busy.
 */
package app.eldanex.gui.tabs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class RefreshViewListener extends SelectionAdapter {
	final BaseDocumentTab tab;
	RefreshViewListener(BaseDocumentTab tab) {
		super();
		this.tab = tab;
	}
	@Override 
	public void widgetSelected(SelectionEvent se) {
		tab.refresh();
		Logger.debug("All refreshed");
	}
}
