/*
 * Filter for the category tree that reads the dialog's matchedElements and matchedModels, so those
 * sets must be filled before the viewer refreshes.
 */
package t3.utils.gui.preferences.dialog;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import t3.utils.gui.preferences.categories.CategoryNode;

/**
 * Shows the categories that the search matched (by name or panel), their sub-categories and the
 * categories above them.
 */
class ElementFilter extends ViewerFilter {

	private final PreferencesDialog dialog;

	ElementFilter(final PreferencesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean select(final Viewer viewer, final Object parentElement, final Object element) {
		final CategoryNode node = (CategoryNode) element;
		// Walking up from the node keeps every category under a match visible; for example, a
		// matched group shows all of its sub-categories.
		for (CategoryNode above = node; above != null; above = above.getParent()) {
			if (isMatched(above)) {
				return true;
			}
		}
		return hasMatchBelow(node);
	}

	private boolean isMatched(final CategoryNode node) {
		return dialog.matchedElements.contains(node) || dialog.matchedModels.contains(node.getPanel());
	}

	private boolean hasMatchBelow(final CategoryNode node) {
		// Recurses through the whole subtree, so a match deep down keeps each of its ancestors
		// visible.
		return node.getChildren().stream().anyMatch(child -> isMatched(child) || hasMatchBelow(child));
	}
}
