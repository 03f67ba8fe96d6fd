package app.utils.docsview;

/**
 * Tells implementing classes whether the current data is read-only.
 * 
 */
@FunctionalInterface
public interface ReadOnlyAware {
	public boolean isReadOnly();

	/**
	 * Always the negation of isReadOnly.
	 */
	public default boolean canEdit() {
		return !isReadOnly();
	}
}
