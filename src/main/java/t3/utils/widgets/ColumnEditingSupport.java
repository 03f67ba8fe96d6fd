/*
 * Edits one column through a read-only combo box: the subclass gives each element's choices, its
 * current value, the text of a value and how a chosen value is stored. getCellEditor builds a
 * single combo editor on first use and refills its choices for the element being edited. setValue
 * writes a picked value back and redraws the row, so the label that labelOf makes from the same
 * describe shows the new choice.
 */
package t3.utils.widgets;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a column by a choice from a list (a combo box): the choices of an element, its value, the
 * text of a value and what a choice does come from the subclass.
 */
public abstract class ColumnEditingSupport<E, V> extends TreeEditingSupport {

	/**
	 * Created on the first edit and reused for every later one, so that only its input changes
	 * from row to row.
	 */
	private ComboBoxViewerCellEditor editor;

	protected ColumnEditingSupport(final ColumnViewer viewer) {
		super(viewer);
	}

	protected abstract V[] getExportTypes(E element);

	protected abstract V getExportType(E element);

	protected abstract String describe(V value);

	protected abstract void setExportType(E element, V value);

	@Override
	public String labelOf(final Object element) {
		return describe(getExportType((E) element));
	}

	@Override
	protected CellEditor getCellEditor(final Object element) {
		if (editor == null) {
			// READ_ONLY lets the user pick only a listed choice, not type free text.
			editor = new ComboBoxViewerCellEditor((Composite) getViewer().getControl(), SWT.READ_ONLY);
			editor.setContentProvider(ArrayContentProvider.getInstance());
			editor.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(final Object value) {
					return describe((V) value);
				}
			});
		}
		// Set on every call because the choices depend on the element, and the shared editor may
		// still hold the previous row's list.
		editor.setInput(getExportTypes((E) element));
		return editor;
	}

	@Override
	protected boolean canEdit(final Object element) {
		return true;
	}

	@Override
	protected Object getValue(final Object element) {
		return getExportType((E) element);
	}

	@Override
	protected void setValue(final Object element, final Object value) {
		// When no choice is selected the combo editor gives null, and the element is then left
		// unchanged.
		if (value != null) {
			setExportType((E) element, (V) value);
			// A null property list redraws all of the row's labels, including this column's
			// describe text.
			getViewer().update(element, null);
		}
	}
}
