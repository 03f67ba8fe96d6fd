package t3.utils.tree;

/**
 * A favourite (a saved shortcut) shown in the connection tree.
 */
public abstract class FavoriteNode extends TreeItem {
}
