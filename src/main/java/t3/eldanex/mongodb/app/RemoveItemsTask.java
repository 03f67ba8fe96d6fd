package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.support.async.AsyncCallback;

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
	}

	@Override
	public void onFailure(final Throwable error) {
		controller.refreshCollectionsForSelection(nodesToReload);
		controller.appWindow.showError(error);
	}
}
