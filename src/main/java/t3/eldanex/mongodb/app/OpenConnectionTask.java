/*
 * Scans listIndexes of one collection for the entry whose name field equals indexName. It stores
 * that entry in result[0] as a QueryCallback built from the entry's key document and the full
 * index document.
 */
package t3.eldanex.mongodb.app;

import org.bson.Document;
import t3.eldanex.gui.index.model.QueryCallback;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Loads the definition (keys and options) of the index with the given name.
 */
class OpenConnectionTask extends AsyncTask {

	final AppController controller;
	/**
	 * A one-element array that carries the found definition out of run, since run returns nothing.
	 */
	final QueryCallback[] result;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final String indexName;

	OpenConnectionTask(final AppController controller, final QueryCallback[] result, final Connection2 connection, final String databaseName, final String collectionName, final String indexName) {
		this.controller = controller;
		this.result = result;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.indexName = indexName;
	}

	@Override
	public void run() {
		for (final Document index : connection.getDatabase(databaseName).getCollection(collectionName).listIndexes()) {
			if (indexName.equals(index.getString("name"))) {
				result[0] = new QueryCallback(index.get("key", Document.class), index);
				return;
			}
		}
		// Reached only when no index matched, so the task fails instead of leaving result[0]
		// unset. For example, index x on db.c gives the message "Index 'x' not found on db.c".
		throw new IllegalStateException("Index '" + indexName + "' not found on " + databaseName + "." + collectionName);
	}
}
