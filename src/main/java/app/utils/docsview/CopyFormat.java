package app.utils.docsview;

/**
 * Text form in which a field is copied to the clipboard.
 */
public enum CopyFormat {
	/**
	 * Also the format used when several items are copied at once.
	 */
	VALUE_AS_TEXT,
	VALUE,
	FIELD,
	FIELD_PATH
}
