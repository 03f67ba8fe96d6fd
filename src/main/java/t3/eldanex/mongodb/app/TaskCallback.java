package t3.eldanex.mongodb.app;

import java.util.function.Consumer;
import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;

/**
 * After applying collection options: a failure goes to handleError on the UI thread.
 */
class TaskCallback implements AsyncCallback {

	final AppController controller;
	final Consumer handleError;

	TaskCallback(final AppController controller, final Consumer handleError) {
		this.controller = controller;
		this.handleError = handleError;
	}

	/**
	 * Success needs no action: the options are already applied on the server.
	 */
	@Override
	public void onSuccess() {
	}

	@Override
	public void onFailure(final Throwable error) {
		// The raw Throwable is passed on; handleError decides how it is shown.
		LayoutUtils.runAsync(() -> handleError.accept(error));
	}
}
