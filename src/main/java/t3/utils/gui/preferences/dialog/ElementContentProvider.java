/*
 * Feeds the preferences tree viewer: the input array gives the top level, and each CategoryNode
 * supplies its own children, its parent and whether it can expand.
 */
package t3.utils.gui.preferences.dialog;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.gui.preferences.categories.CategoryNode;

/** The category tree: the input is the array of root categories. */
class ElementContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(final Object input) {
		return (Object[]) input;
	}

	@Override
	public Object[] getChildren(final Object parent) {
		// The children list is copied into a new array on each call.
		return ((CategoryNode) parent).getChildren().toArray();
	}

	@Override
	public Object getParent(final Object element) {
		return ((CategoryNode) element).getParent();
	}

	@Override
	public boolean hasChildren(final Object element) {
		return ((CategoryNode) element).hasChildren();
	}
}
