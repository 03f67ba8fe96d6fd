/*
 * Renames a collection on the server while keeping it in the same database, because the target
 * namespace is built from database.getName() and newName. It then moves the collection's stored
 * history in SecureCollectionStore to the new name.
 */
package t3.eldanex.mongodb.app;

import com.mongodb.MongoNamespace;

import org.pmw.tinylog.Logger;

import app.cache.secure.CacheException;
import app.cache.secure.SecureCollectionStore;
import t3.core.cache.source.db.CollectionSource;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.ExportRequest;
import t3.utils.tree.ImportJob;

/**
 * Renames a collection within its database.
 */
class EmptyPanel extends AsyncTask {

	final AppController controller;
	final Connection2 connection;
	final ImportJob database;
	final ExportRequest collection;
	final String newName;

	EmptyPanel(final AppController controller, final Connection2 connection, final ImportJob database, final ExportRequest collection, final String newName) {
		this.controller = controller;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.newName = newName;
	}

	@Override
	public void run() {
		// If the server rename throws, run ends before the history store is touched.
		connection.getDatabase(database.getName()).getCollection(collection.getName())
				.renameCollection(new MongoNamespace(database.getName(), newName));
		// the collection's history goes with it
		try {
			new SecureCollectionStore(new CollectionSource(connection, database.getName())).renameCollection(collection.getName(), newName);
		} catch (final CacheException e) {
			// A failed history rename is only logged. The server-side rename stands and the task
			// still completes normally.
			Logger.warn(e, "The Collection History of {} was not renamed", collection.getName());
		}
	}
}
