package t3.eldanex.mongodb.app;

import com.mongodb.MongoNamespace;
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
		connection.getDatabase(database.getName()).getCollection(collection.getName())
				.renameCollection(new MongoNamespace(database.getName(), newName));
	}
}
