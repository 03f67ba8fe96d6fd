package app.utils.docsview;

import t3.utils.export.ExportEvent;

/**
 * Only refresh must be implemented; onEvent ignores events unless overridden.
 */
public interface ViewActions {
	/**
	 * Refreshes the view.
	 */
	void refresh();

	/**
	 * Performs custom actions.
	 * 
	 * @param event
	 *            the event to be handled
	 */
	default void onEvent(ExportEvent event) {
		// do nothing by default
	}
}
