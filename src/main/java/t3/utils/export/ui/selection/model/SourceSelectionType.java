package t3.utils.export.ui.selection.model;

/**
 * What the source selection dialog chooses: a find or aggregation query's collection, or a node
 * of the connection tree.
 */
public enum SourceSelectionType {
	FIND_QUERY,
	AGGREGATE_QUERY,
	CONNECTION_TREE_ITEM
}
