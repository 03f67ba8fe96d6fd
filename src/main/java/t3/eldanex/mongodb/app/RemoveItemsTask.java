/*
 * Completion handler for clearing collections. Both outcomes refresh the collections in
 * nodesToReload through the controller. Success also notifies the database-object listeners for
 * each collection on the UI thread, and failure shows the error.
 */
package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;
import t3.utils.tree.ExportRequest;

/**
 * After clearing collections: refreshes their databases in the tree; an error is shown.
 */
class RemoveItemsTask implements AsyncCallback {

	final AppController controller;
	final List nodesToReload;

	RemoveItemsTask(final AppController controller, final List nodesToReload) {
		this.controller = controller;
		this.nodesToReload = nodesToReload;
	}

	@Override
	public void onSuccess() {
		controller.refreshCollectionsForSelection(nodesToReload);
		for (final Object node : nodesToReload) {
			// Each collection is held in its own final local, so every posted lambda fires for its
			// own connection, database and name.
			final ExportRequest collection = (ExportRequest) node;
			LayoutUtils.runOnUiThread(() -> controller.appWindow.getDatabaseObjectListeners().fireChanged(collection.getConnection(),
					collection.getDatabaseName(), collection.getName()));
		}
	}

	@Override
	public void onFailure(final Throwable error) {
		// Refreshing on failure covers the collections that were cleared before the error.
		controller.refreshCollectionsForSelection(nodesToReload);
		controller.appWindow.showError(error);
	}
}
