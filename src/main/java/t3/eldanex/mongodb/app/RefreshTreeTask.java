/*
 * Completion handler for dropping databases. On either outcome it removes each ImportJob in
 * dropped from its ExportOption parent and schedules a view refresh. On failure it also shows the
 * error.
 */
package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;
import t3.utils.tree.ImportJob;

/**
 * After dropping databases: removes the dropped ones from the tree; an error is shown.
 */
class RefreshTreeTask implements AsyncCallback {

	final AppController controller;
	final List dropped;
	final List databases;

	RefreshTreeTask(final AppController controller, final List dropped, final List databases) {
		this.controller = controller;
		this.dropped = dropped;
		this.databases = databases;
	}

	@Override
	public void onSuccess() {
		removeDropped();
	}

	@Override
	public void onFailure(final Throwable error) {
		// Removal also runs on failure, because dropped holds the databases that were dropped on
		// the server before the error.
		removeDropped();
		controller.appWindow.showError(error);
	}

	private void removeDropped() {
		for (final Object element : dropped) {
			((ImportJob) element).getExportOption().removeDatabase((ImportJob) element);
		}
		LayoutUtils.runAsync(controller.appWindow::refreshView);
	}
}
