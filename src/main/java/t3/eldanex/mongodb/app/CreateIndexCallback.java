/*
 * Completion handler for an index creation. Both outcomes are passed to the UI thread through
 * LayoutUtils.runAsync: on success, rebind receives the index name; on failure, errorConverter
 * receives the Throwable.
 */
package t3.eldanex.mongodb.app;

import com.mongodb.client.model.IndexOptions;
import java.util.function.Consumer;
import java.util.function.Function;
import t3.utils.connman.Connection2;
import t3.utils.layout.LayoutUtils;
import t3.utils.support.async.AsyncCallback;

/**
 * After creating an index: hands its name to rebind, or the error to errorConverter, on the UI
 * thread.
 */
class CreateIndexCallback implements AsyncCallback {

	final AppController controller;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final boolean[] failedIndex;
	final String tabId;
	final String name;
	final IndexOptions indexOptions;
	final Function rebind;
	final Consumer errorConverter;

	CreateIndexCallback(final AppController controller, final Connection2 connection, final String databaseName, final String collectionName, final boolean[] failedIndex, final String tabId, final String name, final IndexOptions indexOptions, final Function rebind, final Consumer errorConverter) {
		this.controller = controller;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.failedIndex = failedIndex;
		this.tabId = tabId;
		this.name = name;
		this.indexOptions = indexOptions;
		this.rebind = rebind;
		this.errorConverter = errorConverter;
	}

	@Override
	public void onSuccess() {
		// rebind receives the name this callback was built with, not a name read back from the
		// server, and its return value is discarded.
		LayoutUtils.runAsync(() -> rebind.apply(name));
	}

	@Override
	public void onFailure(final Throwable error) {
		// The error is passed on unchanged. No showError call is made here, so how it is shown
		// depends on errorConverter.
		LayoutUtils.runAsync(() -> errorConverter.accept(error));
	}
}
