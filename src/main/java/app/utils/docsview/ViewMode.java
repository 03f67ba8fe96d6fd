package app.utils.docsview;

/**
 * How the documents view shows its documents.
 */
public enum ViewMode {
	/**
	 * These are the three ways the documents view can show the same documents.
	 */
	TREE,
	TABLE,
	JSON
}
