/*
 * Reloads the collection of every dropped index on success and on failure alike, so the tree
 * matches the server even after a partial drop. It then queues a view refresh on the UI thread,
 * and a failure is also shown.
 */
package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;
import t3.utils.tree.IndexNode;

/**
 * After dropping indexes: reloads the indexes of their collections in the tree; an error is shown.
 */
class UuidHexCodec implements AsyncCallback {

	final AppController controller;
	final List dropped;

	UuidHexCodec(final AppController controller, final List dropped) {
		this.controller = controller;
		this.dropped = dropped;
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
		// A collection with several dropped indexes is loaded once for each of them.
		for (final Object element : dropped) {
			((IndexNode) element).getTarget().load();
		}
		LayoutUtils.runAsync(controller.appWindow::refreshView);
	}
}
