/*
 * A column label provider that shows a tree item's full path and its connection colour. textOf
 * walks up the getDataSource chain and records the connection, database, named and symbol nodes it
 * passes. It builds the labels with the tree's labelProvider and returns the most specific path
 * that can be formed.
 */
package t3.utils.tree;

import java.util.Optional;

import org.eclipse.swt.graphics.Color;

import t3.utils.AppContext;
import app.utils.AppFeature;
import org.eclipse.jface.viewers.ColumnLabelProvider;

class UuidHexCodec extends ColumnLabelProvider {

	final ConnectionTree tree;

	UuidHexCodec(ConnectionTree tree) {
		this.tree = tree;
	}

	public Color colorOf(TreeItem item) {
		if (AppContext.hasFeature(AppFeature.CONNECTION_COLORING))
			return item.getColor();
		return null;
	}

	// Builds "database.collection.item@connection" from the item and its ancestors.
	public String textOf(TreeItem item) {
        ExportOption connectionNode = null;
        ImportJob databaseNode = null;
        NamedNode namedNode = null;
		ConnectionManagerDialog symbolNode = null;
        // Each match overwrites the earlier one, so the outermost ancestor of each kind is kept.
        // The walk ends when getDataSource returns null, as ExportOption does.
        while (item != null) {
            if (item instanceof ExportOption) connectionNode = (ExportOption) item;
            if (item instanceof ImportJob) databaseNode = (ImportJob) item;
            if (item instanceof NamedNode) namedNode = (NamedNode) item;
			if (item instanceof ConnectionManagerDialog) symbolNode = (ConnectionManagerDialog) item;
            item = item.getDataSource();
        }

        // A missing node gives an empty label, e.g. a database without a connection gives "shop@".
        String connectionName = Optional.ofNullable(connectionNode).map(tree.labelProvider::getText).orElse("");
        String databaseName = Optional.ofNullable(databaseNode).map(tree.labelProvider::getText).orElse("");
        String collectionName = Optional.ofNullable(namedNode).map(tree.labelProvider::getText).orElse("");
		String symbolName = Optional.ofNullable(symbolNode).map(tree.labelProvider::getText).orElse("");

		// The most specific form is chosen, e.g. "shop.orders@local" for a collection, and
		// "Connection 'local'" when only a connection is found.
		if (symbolNode != null)
			return databaseName + "." + collectionName + "." + symbolName + "@" + connectionName;

		if (namedNode != null)
            return databaseName + "." + collectionName + "@" + connectionName;

        if (databaseNode != null)
            return databaseName + "@" + connectionName;

        if (connectionNode != null)
            return "Connection '" + connectionName + "'";

		return "";
	}

	@Override
	public Color getForeground(Object element) {
		// The element is cast to TreeItem, so any other element type throws ClassCastException.
		return colorOf((TreeItem) element);
	}

	@Override
	public String getText(Object element) {
		return textOf((TreeItem) element);
	}
}
