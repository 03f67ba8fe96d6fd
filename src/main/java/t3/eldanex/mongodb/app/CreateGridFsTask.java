/*
 * Sends a ping command to the database named by the ImportJob node, so the task fails when that
 * database cannot be reached over the connection; it creates nothing itself.
 */
package t3.eldanex.mongodb.app;

import org.bson.Document;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.ImportJob;

/**
 * Checks that the database of a new GridFS bucket can be reached.
 */
class CreateGridFsTask extends AsyncTask {

	final AppController controller;
	final Connection2 connection;
	final ImportJob database;

	CreateGridFsTask(final AppController controller, final Connection2 connection, final ImportJob database) {
		this.controller = controller;
		this.connection = connection;
		this.database = database;
	}

	@Override
	public void run() {
		connection.getDatabase(database.getName()).runCommand(new Document("ping", 1));
	}
}
