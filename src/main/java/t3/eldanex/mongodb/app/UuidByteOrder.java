/*
 * Sets the hidden flag of each selected index with one collMod command per index, sent to the
 * database of that index's own collection. The first reply that AppController.isNotOk rejects ends
 * the loop with an exception, so later indexes stay as they were while earlier ones keep their
 * change.
 */
package t3.eldanex.mongodb.app;

import java.util.List;
import org.bson.Document;
import t3.utils.connman.Connection2;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.IndexNode;

/**
 * Hides or unhides (enable false / true) the selected indexes with collMod.
 */
class UuidByteOrder extends AsyncTask {

	final AppController controller;
	final List indexes;
	final Connection2 connection;
	final boolean enable;

	UuidByteOrder(final AppController controller, final List indexes, final Connection2 connection, final boolean enable) {
		this.controller = controller;
		this.indexes = indexes;
		this.connection = connection;
		this.enable = enable;
	}

	@Override
	public void run() {
		for (final Object element : indexes) {
			final IndexNode index = (IndexNode) element;
			final CollectionNode collection = index.getTarget();
			// The flag sent is the negation of enable: enable false sends {collMod: <collection>,
			// index: {name: <index>, hidden: true}}.
			final Document result = connection.getDatabase(collection.getDatabaseName()).runCommand(
					new Document("collMod", collection.getName())
							.append("index", new Document("name", index.getIndexName()).append("hidden", !enable)));
			if (AppController.isNotOk(result)) {
				throw new IllegalStateException("Could not change index '" + index.getIndexName() + "': " + result.toJson());
			}
		}
	}
}
