package t3.utils.editing;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.widgets.Composite;

/**
 * The in-place editing of one column of a view: whether a row's cell can be edited, its value and
 * its cell editor.
 */
public interface EditingHandler {

	Object getValue(Object element);

	void setValue(Object element, Object value);

	/**
	 * Decided per element, so a column can be editable for some rows only.
	 */
	boolean canEdit(Object element);

	CellEditor getCellEditor(Object element, Composite parent);
}
