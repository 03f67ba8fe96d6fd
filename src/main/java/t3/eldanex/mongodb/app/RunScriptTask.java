/*
 * Finds the collection's listCollections entry and copies its validator, validationLevel and
 * validationAction into importOptions, where the caller can read them after run.
 */
package t3.eldanex.mongodb.app;

import org.bson.Document;
import t3.eldanex.gui.collection.ImportOptions;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;

/**
 * Reads the validation options (validator, level, action) of a collection into importOptions.
 */
class RunScriptTask extends AsyncTask {

	final AppController controller;
	final Connection2 connection;
	final String databaseName;
	final String collectionName;
	final ImportOptions importOptions;

	RunScriptTask(final AppController controller, final Connection2 connection, final String databaseName, final String collectionName, final ImportOptions importOptions) {
		this.controller = controller;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.importOptions = importOptions;
	}

	@Override
	public void run() {
		final Document info = connection.getDatabase(databaseName).listCollections()
				.filter(new Document("name", collectionName)).first();
		if (info == null) {
			// A missing collection fails the task instead of filling importOptions with defaults.
			throw new IllegalStateException("Collection '" + collectionName + "' not found");
		}
		final Document options = info.get("options", new Document());
		// An absent validator becomes an empty Document, which holds no rule.
		importOptions.validator = options.get("validator", new Document());
		// A missing level and action fall back to strict and error. A collection with no stored
		// validation therefore reads as validator {}, strict, error.
		importOptions.validationLevel = options.getString("validationLevel") != null ? options.getString("validationLevel") : "strict";
		importOptions.validationAction = options.getString("validationAction") != null ? options.getString("validationAction") : "error";
	}
}
