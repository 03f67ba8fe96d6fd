package t3.utils.widgets;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.layout.GridDataBuilder;

/**
 * A tree of rows whose first column shows the row and whose last column is edited (e.g. a choice
 * per row); the rows come from the given provider.
 */
public abstract class TreeEditorBase {

	protected final TreeViewer viewer;

	protected TreeEditorBase(final Composite parent, final TreeContentProvider rows) {
		final Composite holder = new Composite(parent, SWT.NONE);
		holder.setLayout(new FillLayout());
		// Asks for 400 by 150 pixels and grows both ways in a grid layout.
		holder.setLayoutData(GridDataBuilder.create().grab(true, true).hint(400, 150).build());
		viewer = new TreeViewer(holder, SWT.BORDER | SWT.FULL_SELECTION);
		// These abstract methods run in the constructor, before the subclass's fields are set, so
		// they must not use them.
		viewer.setContentProvider(createContentProvider());
		final TreeEditingSupport editing = createCellEditor(viewer);
		for (int i = 0; i < getColumnCount(); i++) {
			// With one column, that column is the edited one and shows labelOf, not the row's
			// text.
			final boolean last = i == getColumnCount() - 1;
			final TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.NONE);
			column.getColumn().setWidth(200);
			column.setLabelProvider(new ColumnLabelProvider() {
				@Override
				public String getText(final Object element) {
					// Every other column shows the row's toString.
					return last ? editing.labelOf(element) : element.toString();
				}
			});
			if (last) {
				column.setEditingSupport(editing);
			}
		}
		viewer.setInput(rows.getItems());
	}

	protected abstract TreeContentProvider createContentProvider();

	protected abstract TreeEditingSupport createCellEditor(TreeViewer viewer);

	protected abstract int getColumnCount();

	/** A disabled tree shows the rows but takes no edits. */
	public void setEnabled(final boolean enabled) {
		viewer.getTree().setEnabled(enabled);
		// Refreshes so the rows redraw in the new state.
		viewer.refresh();
	}
}
