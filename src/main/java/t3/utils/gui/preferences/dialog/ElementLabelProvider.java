package t3.utils.gui.preferences.dialog;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.gui.preferences.categories.CategoryNode;

/** Shows a category by its display string. */
class ElementLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(final Object element) {
		// The same text the header and the group buttons use.
		return ((CategoryNode) element).getDisplayString();
	}
}
