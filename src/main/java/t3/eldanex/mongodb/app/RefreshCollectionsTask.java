package t3.eldanex.mongodb.app;

import java.util.List;
import t3.utils.support.async.AsyncTask;
import t3.utils.tree.CollectionNode;

/**
 * Drops the selected collections or views.
 */
class RefreshCollectionsTask extends AsyncTask {

	final AppController controller;
	final List elements;
	final List nodesToRefresh;

	RefreshCollectionsTask(final AppController controller, final List elements, final List nodesToRefresh) {
		this.controller = controller;
		this.elements = elements;
		this.nodesToRefresh = nodesToRefresh;
	}

	@Override
	public void run() {
		for (final Object element : elements) {
			final CollectionNode node = (CollectionNode) element;
			node.getConnection().getDatabase(node.getDatabaseName()).getCollection(node.getName()).drop();
			nodesToRefresh.add(node);
		}
	}
}
