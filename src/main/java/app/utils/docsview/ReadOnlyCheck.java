package app.utils.docsview;

/**
 * Tells whether writes of the documents view are to be marked read-only.
 */
@FunctionalInterface
public interface ReadOnlyCheck {

	/**
	 * When true, writes of the view are marked read-only.
	 */
	boolean isReadOnly();
}
