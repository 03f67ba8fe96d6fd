/*
 * Labels each data item in the tree with its own text, showing an empty string when that text is
 * null; elements must be DataItem instances.
 */
package t3.eldanex.gui.sqlimport;

import com.google.common.base.Strings;

class StringLabelProvider extends TreeLabelProvider {

	final DataController controller;
	final SqlTreeViewer viewer;

	StringLabelProvider(SqlTreeViewer viewer, DataController controller) {
		super(viewer);
		this.viewer = viewer;
		this.controller = controller;
	}

	@Override
	public String getText(Object element) {
		return Strings.nullToEmpty(((t3.utils.importmodel.DataItem) element).getText());
	}

}
