/*
 * Forwards a click on one tree column's header to the owning panel so it can sort its rows by that
 * column.
 */
package t3.utils.stackview;

import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnSortListener extends SelectionAdapter {

	final StackViewerPanel viewer;

	final TreeViewerColumn column;

	ColumnSortListener(StackViewerPanel viewer, TreeViewerColumn column) {
		this.viewer = viewer;
		this.column = column;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Unwraps the JFace column to its SWT column before handing it to the panel.
		viewer.sortByColumn(column.getColumn());
	}
}
