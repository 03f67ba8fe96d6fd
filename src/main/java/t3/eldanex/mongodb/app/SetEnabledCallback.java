package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.connman.Connection2;
import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;
import t3.utils.tree.IndexNode;

/**
 * After hiding or unhiding indexes: reloads their collections in the tree; an error is shown.
 */
class SetEnabledCallback implements AsyncCallback {

	final AppController controller;
	final Connection2 connection;
	final List indexes;

	SetEnabledCallback(final AppController controller, final Connection2 connection, final List indexes) {
		this.controller = controller;
		this.connection = connection;
		this.indexes = indexes;
	}

	@Override
	public void onSuccess() {
		reloadCollections();
	}

	@Override
	public void onFailure(final Throwable error) {
		reloadCollections();
		controller.appWindow.showError(error);
	}

	private void reloadCollections() {
		for (final Object element : indexes) {
			((IndexNode) element).getTarget().load();
		}
		LayoutUtils.runAsync(controller.appWindow::refreshView);
	}
}
