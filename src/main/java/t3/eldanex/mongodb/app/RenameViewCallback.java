package t3.eldanex.mongodb.app;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncCallback;
import t3.utils.tree.ImportJob;
import t3.utils.tree.ImportRequest;

/**
 * After renaming a view: refreshes its database in the tree; an error is shown.
 */
class RenameViewCallback implements AsyncCallback {

	final AppController controller;
	final ImportRequest view;
	final String newName;
	final Connection2 connection;
	final ImportJob database;

	RenameViewCallback(final AppController controller, final ImportRequest view, final String newName, final Connection2 connection, final ImportJob database) {
		this.controller = controller;
		this.view = view;
		this.newName = newName;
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
