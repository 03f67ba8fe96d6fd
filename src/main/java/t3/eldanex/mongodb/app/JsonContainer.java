/*
 * Completion handler for adding a database. On success it attaches a new ImportJob under
 * connectionNode, unless one named databaseName already exists, then schedules a view refresh on
 * the UI thread. On failure it passes the error to showError.
 */
package t3.eldanex.mongodb.app;

import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;
import t3.utils.tree.ExportOption;
import t3.utils.tree.ImportJob;

/**
 * After adding a database: shows it under its connection in the tree; an error is shown.
 */
class JsonContainer implements AsyncCallback {

	final AppController controller;
	final ExportOption connectionNode;
	final String databaseName;

	JsonContainer(final AppController controller, final ExportOption connectionNode, final String databaseName) {
		this.controller = controller;
		this.connectionNode = connectionNode;
		this.databaseName = databaseName;
	}

	@Override
	public void onSuccess() {
		// The lookup prevents a second node when the same database name is added again.
		if (connectionNode.findDatabase(databaseName) == null) {
			new ImportJob(databaseName, connectionNode).attachToParent();
		}
		LayoutUtils.runAsync(controller.appWindow::refreshView);
	}

	@Override
	public void onFailure(final Throwable error) {
		controller.appWindow.showError(error);
	}
}
