package t3.utils.export.strategy;

/**
 * What an export to SQL writes for a field that a document lacks: NULL.
 */
public enum NullSqlFieldStrategy {
	/**
	 * The only strategy, so every missing field becomes NULL.
	 */
	NULL
}
