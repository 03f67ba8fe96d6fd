package app.utils;

/**
 * A request to close a tab; a handler sets vetoed to keep it open.
 */
public class CloseRequest {

	/**
	 * Starts false; any handler that sets it true keeps the tab open.
	 */
	public boolean vetoed = false;
}
