package app.utils.docsview;

/**
 * The context a documents view shows results in; view layouts are stored per context.
 */
public interface Job {

	/**
	 * The text that starts the keys under which this context's view layouts are stored.
	 */
	String getPrefix();
}
