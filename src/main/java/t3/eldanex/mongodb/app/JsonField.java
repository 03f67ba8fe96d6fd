/*
 * Drops each selected IndexNode by its index name from the collection returned by getTarget, using
 * the index node's connection. Each dropped index is appended to dropped so a later step knows
 * which ones are gone.
 */
package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.CollectionNode;
import t3.utils.tree.IndexNode;

/**
 * Drops the selected indexes.
 */
class JsonField extends AsyncTask {

	final AppController controller;
	final List indexes;
	final List dropped;

	JsonField(final AppController controller, final List indexes, final List dropped) {
		this.controller = controller;
		this.indexes = indexes;
		this.dropped = dropped;
	}

	@Override
	public void run() {
		for (final Object element : indexes) {
			final IndexNode index = (IndexNode) element;
			final CollectionNode collection = index.getTarget();
			index.getConnection().getDatabase(collection.getDatabaseName()).getCollection(collection.getName())
					.dropIndex(index.getIndexName());
			// Only reached when dropIndex returned; a throw stops the loop and leaves only earlier
			// indexes in dropped.
			dropped.add(index);
		}
	}
}
