package t3.eldanex.mongodb.app;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncCallback;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.ImportJob;

/**
 * After renaming a collection: refreshes its database in the tree; an error is shown.
 */
class ScalarArg implements AsyncCallback {

	final AppController controller;
	final Connection2 connection;
	final ImportJob database;

	ScalarArg(final AppController controller, final ExportRequest collection, final String newName, final Connection2 connection, final ImportJob database) {
		this(controller, connection, database);
	}

	ScalarArg(final AppController controller, final Connection2 connection, final ImportJob database) {
		this.controller = controller;
		this.connection = connection;
		this.database = database;
	}

	@Override
	public void onSuccess() {
		controller.appWindow.refreshDatabase(connection, database.getName());
	}

	@Override
	public void onFailure(final Throwable error) {
		controller.appWindow.showError(error);
	}
}
