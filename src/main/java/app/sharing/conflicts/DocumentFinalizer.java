package app.sharing.conflicts;

import t3.utils.widgets.TreeContentProvider;

/**
 * The content of a conflict choice tree: its rows, a flat list of conflicting resources.
 */
class DocumentFinalizer extends TreeContentProvider {

	final ConflictChoiceTree tree;

	/**
	 * Keeps the tree whose rows it provides.
	 */
	DocumentFinalizer(final ConflictChoiceTree tree) {
		this.tree = tree;
	}
}
