/*
 * Opens aggregation editors as new closable tabs of the main window. open starts from a tree node
 * with no stages, and openQuery rebuilds the stage list from an existing pipeline. Both go through
 * show, which creates the tab item, builds the stage controller into it and lets the window select
 * it.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.aggregation.StageController;
import t3.eldanex.gui.aggregation.StageEntry;
import t3.utils.AppContext;
import t3.utils.connman.Connection2;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.mapping.query.AggregateQuery;
import t3.utils.tree.CollectionNode;
import t3.utils.widgets.tabs.DocumentSink;

/**
 * Opens aggregation editors in tabs of the main window.
 */
public final class AggregationEditors {

	private final AppWindow window;

	AggregationEditors(final AppWindow window) {
		this.window = window;
	}

	/** Opens an editor on the collection (or view) of the tree node. */
	public void open(final Object node) {
		// A node that is no collection, or one without a connection, is answered with a message
		// and no tab opens.
		if (!(node instanceof CollectionNode collection) || collection.getConnection() == null) {
			MessageDialogs.showMessage(window.getShell(), AppContext.getAppName(), "Please select a collection or view in the connection tree.");
			return;
		}
		show(collection.getConnection(), collection.getDatabaseName(), collection.getName(), new ArrayList<>());
	}

	/** Opens an editor with the stages of the query; source names where it was asked for. */
	public void openQuery(final AggregateQuery query, final String source) {
		Logger.debug("Open an aggregation in the editor from {}", source);
		final List<StageEntry> stages = new ArrayList<>();
		for (final Object stage : query.getPipeline()) {
			// Each stage is a document whose first key is its operator, e.g. {"$match": {...}}
			// gives "$match"; an empty stage document throws NoSuchElementException.
			final String operator = ((Document) stage).keySet().iterator().next();
			// Stages are numbered from 1 by the list's current size, so the third pipeline stage
			// gets number 3.
			stages.add(StageEntry.create(stages.size() + 1, operator, StageController.toSpecification(((Document) stage).get(operator)), false,
					true, false));
		}
		show(query.getConnection(), query.getDatabase(), query.getCollection(), stages);
	}

	private void show(final Connection2 connection, final String database, final String collection, final List<StageEntry> stages) {
		// The tab item is created first because the controller is built as a child of the tab
		// folder and showTab then sets it as the item's control.
		final DocumentSink sink = new DocumentSink(window.getTabFolder(), SWT.CLOSE);
		window.showTab(sink, StageController.create(window.getTabFolder(), connection, sink, database, collection, stages));
	}
}
