package t3.eldanex.mongodb.app;

import java.util.function.Function;
import t3.eldanex.gui.collection.ImportOptions;
import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;

/**
 * After reading collection options: hands them to rebind on the UI thread; an error is shown.
 */
class LicenseVisitor implements AsyncCallback {

	final AppController controller;
	final ImportOptions importOptions;
	final Function rebind;

	LicenseVisitor(final AppController controller, final ImportOptions importOptions, final Function rebind) {
		this.controller = controller;
		this.importOptions = importOptions;
		this.rebind = rebind;
	}

	@Override
	public void onSuccess() {
		// rebind gets the same importOptions object given to the constructor, read only after
		// success.
		LayoutUtils.runAsync(() -> rebind.apply(importOptions));
	}

	@Override
	public void onFailure(final Throwable error) {
		// On failure rebind is never called.
		controller.appWindow.showError(error);
	}
}
