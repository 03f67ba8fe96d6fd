/*
 * Drops each ImportJob database through that node's own connection and appends it to dropped.
 * After a failure stops the loop, dropped lists exactly the databases removed before it.
 */
package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.ImportJob;

/**
 * Drops the selected databases.
 */
class IdUtil extends AsyncTask {

	final AppController controller;
	final List databases;
	final List dropped;

	IdUtil(final AppController controller, final List databases, final List dropped) {
		this.controller = controller;
		this.databases = databases;
		this.dropped = dropped;
	}

	@Override
	public void run() {
		for (final Object element : databases) {
			final ImportJob database = (ImportJob) element;
			database.getConnection().getDatabase(database.getName()).drop();
			dropped.add(database);
		}
	}
}
