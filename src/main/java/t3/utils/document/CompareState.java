package t3.utils.document;

/**
 * Outcome of comparing a field with its counterpart in another document.
 */
public enum CompareState {
	/**
	 * IDENTICAL and DIFFERENT apply to a field that has a counterpart.
	 */
	IDENTICAL,
	DIFFERENT,
	/** The field exists only in the source document (set on the source side). */
	SOURCE_ONLY_SOURCE_SIDE,
	/** The field exists only in the target document (set on the target side). */
	TARGET_ONLY_TARGET_SIDE
}
