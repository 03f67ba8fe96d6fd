package app.utils;

/**
 * Options of the document formatter.
 */
public enum FormatOption {
	/** Binary values longer than FormatterFactory.BINARY_CUT_OFF bytes are shown cut off, ending in "...". */
	CUT_OFF_BINARY_BLOBS
}
