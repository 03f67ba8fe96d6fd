package t3.eldanex.gui.sqlimport;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The base of the labels of a column of the import units.
 */
class TreeLabelProvider extends ColumnLabelProvider {

	/**
	 * The viewer is not kept; the class adds nothing to ColumnLabelProvider.
	 */
	TreeLabelProvider(final SqlTreeViewer viewer) {
	}
}
