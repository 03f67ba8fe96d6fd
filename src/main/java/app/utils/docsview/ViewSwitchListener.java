/*
 * Switches the cached view to the mode the user picked. The current selection is stored first,
 * then the chosen mode is recorded and the matching tree, table or JSON view is shown. A mode
 * outside these three is recorded but no view is shown.
 */
package app.utils.docsview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewSwitchListener extends SelectionAdapter {

	final CachedView view;

	ViewSwitchListener(CachedView view) {
		this.view = view;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		view.storeSelection();
		ViewMode newViewType = view.getSelectedViewMode();
		view.setViewMode(newViewType);
		switch (newViewType) {
		case TREE:
			view.showTreeView();
			break;
		case TABLE:
			view.showTableView();
			break;
		case JSON:
			view.showJsonView();
			break;
		}
	}

}
