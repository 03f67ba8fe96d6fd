/*
 * Base for editing a table column's text in place; subclasses read and write the values.
 */
package t3.utils.viewers;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;

/**
 * Edits the text of a table column in place.
 */
public abstract class TableEditingSupport extends EditingSupport {

	private final CellEditor editor;

	protected TableEditingSupport(TableViewer viewer) {
		super(viewer);
		// One text editor is made per column and returned for every row, so all of the column's
		// cells share it.
		this.editor = new TextCellEditor(viewer.getTable());
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}
}
