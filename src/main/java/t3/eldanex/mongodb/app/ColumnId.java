/*
 * Runs one createIndex call on a named collection with the given keys and options. When that call
 * throws, it sets failedIndex[0]. When refreshCollection is set and the call succeeded, it looks
 * up the collection's tree node through the controller and reloads it.
 */
package t3.eldanex.mongodb.app;

import com.mongodb.client.model.IndexOptions;
import org.bson.Document;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.ExportRequest;

/**
 * Creates an index; a failure is recorded in failedIndex. With refreshCollection the collection's
 * indexes in the tree are reloaded.
 */
class ColumnId extends AsyncTask {

	final AppController controller;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final boolean refreshCollection;
	final String tabId;
	/**
	 * A one-element array, so a caller holding the same array can see the failure flag written in
	 * run after run ends.
	 */
	final boolean[] failedIndex;
	final Document index;
	final IndexOptions indexOptions;
	final String name;

	ColumnId(final AppController controller, final Connection2 connection, final String databaseName, final String collectionName, final boolean refreshCollection, final String tabId, final boolean[] failedIndex, final Document index, final IndexOptions indexOptions, final String name) {
		this.controller = controller;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.refreshCollection = refreshCollection;
		this.tabId = tabId;
		this.failedIndex = failedIndex;
		this.index = index;
		this.indexOptions = indexOptions;
		this.name = name;
	}

	@Override
	public void run() {
		try {
			connection.getDatabase(databaseName).getCollection(collectionName).createIndex(index, indexOptions);
		} catch (final RuntimeException e) {
			failedIndex[0] = true;
			// The exception is rethrown after the flag is set, so the task still fails and the
			// reload below is skipped.
			throw e;
		}
		if (refreshCollection) {
			final ExportRequest collection = controller.findCollection(connection, databaseName, collectionName);
			// A null lookup result is skipped, so a collection without a tree node is not
			// reloaded.
			if (collection != null) {
				collection.load();
			}
		}
	}
}
