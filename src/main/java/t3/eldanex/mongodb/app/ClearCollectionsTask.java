/*
 * Deletes every document from each ExportRequest in elements, using that node's own connection,
 * and adds each cleared collection to nodesToReload so a later step can refresh those nodes.
 */
package t3.eldanex.mongodb.app;

import java.util.List;
import org.bson.Document;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.ExportRequest;

/**
 * Removes all documents of the selected collections; their indexes stay.
 */
class ClearCollectionsTask extends AsyncTask {

	final AppController controller;
	final List elements;
	final List nodesToReload;

	ClearCollectionsTask(final AppController controller, final List elements, final List nodesToReload) {
		this.controller = controller;
		this.elements = elements;
		this.nodesToReload = nodesToReload;
	}

	@Override
	public void run() {
		for (final Object element : elements) {
			final ExportRequest collection = (ExportRequest) element;
			// An empty filter Document matches every document. If one deleteMany throws, the loop
			// stops, and nodesToReload then holds only the collections cleared before it.
			collection.getConnection().getDatabase(collection.getDatabaseName()).getCollection(collection.getName())
					.deleteMany(new Document());
			nodesToReload.add(collection);
		}
	}
}
