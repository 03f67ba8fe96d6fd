/*
 * Drops each CollectionNode in elements through its own connection. For nodes that are
 * ExportRequest, it also clears their stored history in SecureCollectionStore. Every dropped node
 * is added to nodesToRefresh so the tree can be refreshed afterwards.
 */
package t3.eldanex.mongodb.app;

import java.util.List;

import org.pmw.tinylog.Logger;

import app.cache.secure.CacheException;
import app.cache.secure.SecureCollectionStore;
import t3.core.cache.source.db.CollectionSource;
import t3.utils.tree.ExportRequest;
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
			// A failing drop throws out of run before that node's history or nodesToRefresh entry
			// is touched.
			node.getConnection().getDatabase(node.getDatabaseName()).getCollection(node.getName()).drop();
			// a dropped collection's history is dropped with it
			if (node instanceof ExportRequest) {
				try {
					new SecureCollectionStore(new CollectionSource(node.getConnection(), node.getDatabaseName())).clearCollection(node.getName());
				} catch (final CacheException e) {
					// A failure to clear the history is only logged, so the drop still counts and
					// the node is still added to nodesToRefresh.
					Logger.warn(e, "The Collection History of {} was not dropped", node.getName());
				}
			}
			nodesToRefresh.add(node);
		}
	}
}
