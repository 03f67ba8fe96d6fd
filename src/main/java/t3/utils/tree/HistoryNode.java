package t3.utils.tree;

/**
 * A Collection History entry shown in the connection tree.
 */
public abstract class HistoryNode extends TreeItem {
}
