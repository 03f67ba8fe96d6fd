/*
 * Completion handler for a rename. On success it refreshes the database node and, when a renamed
 * node was given, fires a renamed event with that node and the new name on the UI thread. On
 * failure it shows the error.
 */
package t3.eldanex.mongodb.app;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncCallback;
import t3.utils.layout.LayoutUtils;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.ImportJob;

/**
 * After renaming a collection: refreshes its database in the tree; an error is shown.
 */
class ScalarArg implements AsyncCallback {

	final AppController controller;
	final Connection2 connection;
	final ImportJob database;
	/**
	 * These two fields are not final because the second constructor leaves collection and newName
	 * null; that null is what skips the rename event.
	 */
	CollectionNode collection;
	String newName;

	ScalarArg(final AppController controller, final CollectionNode collection, final String newName, final Connection2 connection, final ImportJob database) {
		this(controller, connection, database);
		this.collection = collection;
		this.newName = newName;
	}

	/**
	 * Builds a handler that only refreshes the database, with no rename event.
	 */
	ScalarArg(final AppController controller, final Connection2 connection, final ImportJob database) {
		this.controller = controller;
		this.connection = connection;
		this.database = database;
	}

	@Override
	public void onSuccess() {
		controller.appWindow.refreshDatabase(connection, database.getName());
		// the open tabs of a renamed collection follow it
		if (collection != null) {
			// The old CollectionNode is passed with the new name, so listeners can match it
			// against what they currently show.
			LayoutUtils.runOnUiThread(() -> controller.appWindow.getDatabaseObjectListeners().fireRenamed(connection, database, collection, newName));
		}
	}

	@Override
	public void onFailure(final Throwable error) {
		controller.appWindow.showError(error);
	}
}
