/*
 * Lets a tree column edit a data item's export option, offering every ExportOptionType value and
 * showing each one by its long description.
 */
package t3.eldanex.gui.sqlimport;

import org.eclipse.jface.viewers.ColumnViewer;

class ExportTypeEditingSupport extends t3.utils.widgets.ColumnEditingSupport<Object, t3.utils.export.ExportOptionType> {
	final DataController controller;
	final SqlTreeViewer viewer;

	ExportTypeEditingSupport(SqlTreeViewer treeViewer, ColumnViewer columnViewer, DataController controller) {
		super(columnViewer);
		this.viewer = treeViewer;
		this.controller = controller;
	}

	@Override
	protected String describe(t3.utils.export.ExportOptionType exportType) {
		return exportType.toLongDescription();
	}

	@Override
	protected t3.utils.export.ExportOptionType getExportType(Object element) {
		// Elements must be DataItem instances; any other type fails the cast.
		return ((t3.utils.importmodel.DataItem) element).getExportOption();
	}

	@Override
	protected void setExportType(Object element, t3.utils.export.ExportOptionType exportType) {
		((t3.utils.importmodel.DataItem) element).setExportOption(exportType);
		// Reaches the controller through the tree viewer, not through the stored controller field,
		// and refreshes the viewer before recomputing the controller's state.
		this.viewer.controller.viewer.refresh();
		this.viewer.controller.refreshState();
	}

	@Override
	protected t3.utils.export.ExportOptionType[] getExportTypes(Object element) {
		return t3.utils.export.ExportOptionType.values();
	}
}
