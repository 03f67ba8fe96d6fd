package t3.utils.export.strategy;

/**
 * What an export to SQL writes for a value that does not fit its column's type: NULL.
 */
public enum BadFieldStrategy {
	/**
	 * The only strategy, so every value that does not fit becomes NULL.
	 */
	NULL
}
