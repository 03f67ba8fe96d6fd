package app.utils.docsview;

/**
 * A stored layout of a documents view (e.g. column widths, expanded fields).
 */
public interface ViewState {

	/**
	 * The text the state is stored as.
	 */
	String serialize();

	/**
	 * Whether nothing differs from the defaults, so that nothing needs to be stored.
	 */
	boolean isEmpty();
}
