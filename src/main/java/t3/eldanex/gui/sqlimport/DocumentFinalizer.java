package t3.eldanex.gui.sqlimport;

import org.eclipse.swt.widgets.Menu;

/**
 * Fills a context menu with what can be done now, each time it opens.
 */
interface DocumentFinalizer {
	/**
	 * Called on each opening, so it has to replace what the last call added.
	 */
	void prepareMenu(Menu menu);
}
