package app.utils;

/**
 * A view that is asked before its tab closes; it may veto the close.
 */
public interface ClosingHandler {

	/**
	 * Called before the tab closes; set request.vetoed to keep it open.
	 */
	void onClose(CloseRequest request);
}
