package t3.utils.gui;

/**
 * Told when the text of a {@link SearchField} changes.
 */
@FunctionalInterface
public interface SearchListener {

	/**
	 * Called for every text change, including text set in code.
	 */
	void searchChanged();
}
