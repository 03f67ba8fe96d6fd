package t3.utils.importmodel;

/**
 * The kinds of the parts of an imported document.
 */
public enum ValueType {
	/**
	 * Three kinds only: an object, an array or a single value.
	 */
	OBJECT, ARRAY, VALUE
}
