package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.support.async.AsyncCallback;

/**
 * After dropping collections or views: refreshes their databases in the tree; an error is shown.
 */
class JsonParseException implements AsyncCallback {

	final AppController controller;
	final List nodesToRefresh;
	final List elements;

	JsonParseException(final AppController controller, final List nodesToRefresh, final List elements) {
		this.controller = controller;
		this.nodesToRefresh = nodesToRefresh;
		this.elements = elements;
	}

	@Override
	public void onSuccess() {
		controller.refreshCollectionsForSelection(nodesToRefresh);
	}

	@Override
	public void onFailure(final Throwable error) {
		controller.refreshCollectionsForSelection(nodesToRefresh);
		controller.appWindow.showError(error);
	}
}
