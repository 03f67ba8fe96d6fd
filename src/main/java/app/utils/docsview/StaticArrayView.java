package app.utils.docsview;

/**
 * A read-only view of the elements of one array, whose selection can be copied.
 */
public interface StaticArrayView {

	/**
	 * Copies only the selected elements, in the format given.
	 */
	void copySelection(CopyFormat format);
}
