package app.utils.docsview;

/**
 * How a documents tree is laid out.
 */
public enum ViewStyle {
	/**
	 * This is the only style; the Restore tab's conflicts panel passes it.
	 */
	DEFAULT
}
