package app.utils.docsview;

/**
 * Kind of change a panel is told about when a node of its documents changed.
 */
public enum ChangeType {
	ELEMENT_ADDED,
	FIELD_RENAMED
}
