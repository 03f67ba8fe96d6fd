package t3.utils.document;

/**
 * How arrays are exported: EXACT keeps each element, as a row of a table of its own.
 */
public enum ArrayStrategy {
	/**
	 * The only strategy.
	 */
	EXACT
}
