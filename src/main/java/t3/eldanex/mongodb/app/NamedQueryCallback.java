package t3.eldanex.mongodb.app;

import java.util.function.Function;
import t3.eldanex.gui.index.model.QueryCallback;
import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;

/**
 * After loading an index definition: hands it to rebind on the UI thread; an error is shown.
 */
class NamedQueryCallback implements AsyncCallback {

	final AppController controller;
	final QueryCallback[] result;
	final Function rebind;

	NamedQueryCallback(final AppController controller, final QueryCallback[] result, final Function rebind) {
		this.controller = controller;
		this.result = result;
		this.rebind = rebind;
	}

	@Override
	public void onSuccess() {
		// result is a one-element array shared with the task that fills it; element 0 is read
		// inside the posted runnable.
		LayoutUtils.runAsync(() -> rebind.apply(result[0]));
	}

	@Override
	public void onFailure(final Throwable error) {
		controller.appWindow.showError(error);
	}
}
