package t3.sharing.conflicts.nodes;

import t3.utils.widgets.TreeContentProvider;

/**
 * The rows of a conflict tree (its items).
 */
public abstract class BaseTreeContentProvider extends TreeContentProvider {
}
