/*
 * Lists the import units held in the controller's store in a table with three columns: the SQL
 * source, shown by SqlTreeLabelProvider; the target collection, edited in place as text; and the
 * import mode, edited and labelled through one ExportTypeEditingSupport. Edits write straight into
 * the DataItem and update only that row. refresh redraws every row, and getSelected gives callers
 * the one selected unit.
 */
package t3.eldanex.gui.sqlimport;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import t3.utils.importmodel.DataItem;

/**
 * The import units: each one's SQL table or query, its target collection (edited in place) and its
 * import mode (chosen in place).
 */
class SqlTreeViewer extends Composite {

	final DataController controller;
	final TableViewer tableViewer;

	SqlTreeViewer(final Composite parent, final DataController controller) {
		super(parent, SWT.NONE);
		this.controller = controller;
		setLayout(new FillLayout());
		// Single selection, so getSelected's first element is the only one.
		tableViewer = new TableViewer(this, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
		tableViewer.getTable().setHeaderVisible(true);
		tableViewer.getTable().setLinesVisible(true);
		tableViewer.setContentProvider(ArrayContentProvider.getInstance());
		// Enables the tooltips that the column label providers supply.
		ColumnViewerToolTipSupport.enableFor(tableViewer);
		column("SQL table or query", 280).setLabelProvider(new SqlTreeLabelProvider(this, controller));
		final TableViewerColumn target = column("Target collection", 180);
		target.setLabelProvider(new StringLabelProvider(this, controller));
		target.setEditingSupport(new EditingSupport(tableViewer) {
			private CellEditor editor;

			@Override
			protected CellEditor getCellEditor(final Object element) {
				// one editor for all edits: a cell editor is not disposed when an edit ends
				if (editor == null) {
					editor = new TextCellEditor(tableViewer.getTable());
				}
				return editor;
			}

			@Override
			protected boolean canEdit(final Object element) {
				// Every unit's target collection can be edited.
				return true;
			}

			@Override
			protected Object getValue(final Object element) {
				return ((DataItem) element).getText();
			}

			@Override
			protected void setValue(final Object element, final Object value) {
				((DataItem) element).setText(value.toString().trim());
				// Updates only this row; the null property list makes all of its labels recompute.
				tableViewer.update(element, null);
			}
		});
		final TableViewerColumn mode = column("Import mode", 300);
		// One instance serves as both editor and label source, so the cell shows the same label
		// the editor works with.
		final ExportTypeEditingSupport modes = new ExportTypeEditingSupport(this, tableViewer, controller);
		mode.setEditingSupport(modes);
		mode.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(final Object element) {
				return modes.labelOf(element);
			}
		});
		// ArrayContentProvider takes the store as an array or collection and lists each of its
		// units as a row.
		tableViewer.setInput(controller.store);
	}

	private TableViewerColumn column(final String title, final int width) {
		final TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
		column.getColumn().setText(title);
		column.getColumn().setWidth(width);
		return column;
	}

	/**
	 * Reads the store again and redraws every row.
	 */
	void refresh() {
		tableViewer.refresh();
	}

	/** The selected unit, or null. */
	DataItem getSelected() {
		return (DataItem) tableViewer.getStructuredSelection().getFirstElement();
	}
}
