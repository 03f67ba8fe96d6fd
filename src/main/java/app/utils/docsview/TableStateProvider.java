package app.utils.docsview;

import app.utils.StateProvider;

/**
 * The state provider of the documents table view.
 */
class TableStateProvider implements StateProvider {

	static final String KEY = "table";
}
