/*
 * Sends one collMod command to the named collection that sets the validator, validationLevel and
 * validationAction from importOptions. A reply that AppController.isNotOk rejects is turned into
 * an exception.
 */
package t3.eldanex.mongodb.app;

import org.bson.Document;
import t3.eldanex.gui.collection.ImportOptions;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Applies validation options (validator, level, action) to a collection with collMod.
 */
class RunTask extends AsyncTask {

	final AppController controller;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final ImportOptions importOptions;

	RunTask(final AppController controller, final Connection2 connection, final String databaseName, final String collectionName, final ImportOptions importOptions) {
		this.controller = controller;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.importOptions = importOptions;
	}

	@Override
	public void run() {
		// All three settings are sent together in one command, so the collection gets the whole
		// set at once.
		final Document result = connection.getDatabase(databaseName).runCommand(new Document("collMod", collectionName)
				.append("validator", importOptions.validator)
				.append("validationLevel", importOptions.validationLevel)
				.append("validationAction", importOptions.validationAction));
		// When isNotOk holds for the reply, the task fails with the reply rendered as JSON in the
		// message.
		if (AppController.isNotOk(result)) {
			throw new IllegalStateException("Could not change the options of '" + collectionName + "': " + result.toJson());
		}
	}
}
