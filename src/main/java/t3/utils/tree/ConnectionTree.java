package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import t3.utils.attributes.AttributeHolder;
import t3.utils.attributes.ReadContext;
import t3.utils.connman.Connection2;
import t3.utils.gridfs.GridFSBucketView;
import t3.utils.tree.node.TreeNode;

/**
 * The navigator of the main window: the tree of open connections with their databases, folder
 * nodes and items. Its input is the window's list of connection nodes. Opening a GridFS bucket
 * shows the bucket's files.
 */
public class ConnectionTree {

	private static final String STATE_PATH = "connectionTree";

	final TreeLabelProvider labelProvider = new TreeLabelProvider();
	private final TreeViewer viewer;
	private final List<Object> connections;

	public ConnectionTree(Composite parent, List<Object> connections) {
		this.connections = connections;
		// SWT.MULTI allows several selected items; getSelectedNode returns only the first.
		viewer = new TreeViewer(parent, SWT.MULTI | SWT.BORDER);
		// With hash lookup, refresh(node) finds elements by equals and hashCode, so these must not
		// change while an element is shown.
		viewer.setUseHashlookup(true);
		viewer.setContentProvider(new ConnectionTreeContentProvider());
		viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(labelProvider));
		// The list itself is the input: addNode adds to it and then refreshes.
		viewer.setInput(connections);

		final Tree tree = viewer.getTree();
		tree.addListener(SWT.MouseHover, event -> {
			final org.eclipse.swt.widgets.TreeItem item = tree.getItem(new Point(event.x, event.y));
			final Object data = item != null ? item.getData() : null;
			// Clearing first keeps the previous item's tip from showing while the new text loads.
			tree.setToolTipText(null);
			if (data instanceof TreeItem && ((TreeItem) data).hasAsyncToolTip()) {
				// The text arrives on a background thread.
				((TreeItem) data).fetchAsyncToolTipText(text -> tree.getDisplay().asyncExec(() -> {
					// The tree can be disposed before the background text arrives.
					if (!tree.isDisposed())
						tree.setToolTipText(text.toString());
				}), false);
			}
		});
		viewer.addOpenListener(event -> {
			final Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
			// The loading placeholder is skipped, so it never opens a bucket view.
			if (element instanceof BucketItem && !((BucketItem) element).isPlaceholder()) {
				final BucketItem bucket = (BucketItem) element;
				// The folder's getServerName is the value CollectionNode uses as the database
				// name.
				GridFSBucketView.open(tree.getShell(), bucket.getConnection(),
						((TreeNode) bucket.getDataSource()).getServerName(), bucket.getName());
			}
		});
	}

	/**
	 * The open connection made from the profile with the given id, or null.
	 */
	public Connection2 findConnection(UUID profileId) {
		for (final Object node : connections) {
			// profileId must not be null. Only connection nodes (ExportOption) are matched; other
			// elements of the list are skipped.
			if (node instanceof ExportOption && profileId.equals(((ExportOption) node).getConnection().getConnectionId().getId()))
				return ((ExportOption) node).getConnection();
		}
		return null;
	}

	/**
	 * The node of the connection, or null if the tree does not show it.
	 */
	public ExportOption findNode(Connection2 connection) {
		for (final Object node : connections) {
			// Matched by identity, so an equal but different Connection2 is not found.
			if (node instanceof ExportOption && ((ExportOption) node).getConnection() == connection)
				return (ExportOption) node;
		}
		return null;
	}

	/**
	 * Shows the connection list again, with fresh labels.
	 */
	public void refreshNavigator() {
		if (!viewer.getTree().isDisposed())
			viewer.refresh(true);
	}

	/**
	 * Loads the folders of the database again; a database that is not shown yet is added by
	 * reading the connection's database list again.
	 */
	public void refreshDatabase(Connection2 connection, String databaseName) {
		final ExportOption node = findNode(connection);
		if (node == null)
			return;
		final ImportJob database = node.findDatabase(databaseName);
		if (database == null) {
			// The database is not shown yet, so the connection's list is read again and the
			// connection node refreshed.
			node.loadDatabases(connection);
			viewer.refresh(node, true);
		} else {
			// reload drops the folders; the refresh asks for children, which makes new folders
			// that load again.
			database.reload();
			viewer.refresh(database, true);
		}
	}

	/**
	 * Expands the database on every connection that has it, with its Collections folder, and
	 * shows the collection if it is loaded already.
	 */
	public void expandPath(String databaseName, String collectionName) {
		for (final Object node : connections) {
			if (!(node instanceof ExportOption))
				continue;
			final ImportJob database = ((ExportOption) node).findDatabase(databaseName);
			if (database == null)
				continue;
			viewer.setExpandedState(node, true);
			viewer.setExpandedState(database, true);
			// Index 0 is the Collections folder, the first in ImportJob.getChildren.
			viewer.setExpandedState(database.getChildren().get(0), true);
			// Finds the collection only if the Collections folder has loaded already; expanding it
			// starts a load in the background.
			final ExportRequest collection = database.findCollection(collectionName);
			if (collection != null)
				viewer.reveal(collection);
		}
	}

	/**
	 * The first selected node, or null.
	 */
	public Object getSelectedNode() {
		return viewer.getStructuredSelection().getFirstElement();
	}

	/**
	 * Opens the connections of the tree saved with the last session, then records the tree with
	 * the session from now on.
	 */
	public void restoreState() {
		// The key "connectionTree" is the one ConnectionTreeState.createHolder reads the tree
		// from.
		if (AttributeHolder.restore(ConnectionTreeState.Control.class, STATE_PATH, new ReadContext("connectionTree", this)) == null)
			new ConnectionTreeState.Control(this).activate();
	}

	void addNode(ExportOption node) {
		// A node whose connection is shown already is ignored, so restoring cannot add it twice.
		if (findNode(node.getConnection()) == null) {
			connections.add(node);
			refreshNavigator();
		}
	}

	List<ExportOption> getConnectionNodes() {
		final List<ExportOption> nodes = new ArrayList<>();
		for (final Object node : connections) {
			if (node instanceof ExportOption)
				nodes.add((ExportOption) node);
		}
		return nodes;
	}

	public Tree getTree() {
		return viewer.getTree();
	}

	public TreeViewer getTreeViewer() {
		return viewer;
	}
}
