package t3.eldanex.mongodb.app;

import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Checks a new database on the server. MongoDB creates a database with its first collection,
 * so until then the database exists only in the tree.
 */
class AddDatabaseTask extends AsyncTask {

	final AppController controller;
	final Connection2 connection;
	final String databaseName;

	AddDatabaseTask(final AppController controller, final Connection2 connection, final String databaseName) {
		this.controller = controller;
		this.connection = connection;
		this.databaseName = databaseName;
	}

	@Override
	public void run() {
		// Reading only the first name is enough for a round trip to the server; nothing is
		// created, and an unreachable server fails here.
		connection.getDatabase(databaseName).listCollectionNames().first();
	}
}
