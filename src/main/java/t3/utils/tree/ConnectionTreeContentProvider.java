/*
 * Tells the JFace tree viewer the root connection nodes and each node's children. getChildren()
 * answers at once from what the nodes hold. If a folder or collection node still needs its items,
 * it also starts load(), which fetches them on a named background thread. Then loaded() refreshes
 * that node on the display thread. The loading set makes sure one node has at most one load
 * running, and the viewer captured in inputChanged() is the one refreshed.
 */
package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.pmw.tinylog.Logger;

import app.utils.NamedThread;
import t3.utils.tree.node.FunctionsNode;
import t3.utils.tree.node.RolesNode;
import t3.utils.tree.node.TreeNode;
import t3.utils.tree.node.UsersNode;

/**
 * Content of the connection tree; the input is the list of connection nodes. A folder or
 * collection node that only holds its "Loading..." placeholder starts loading when its children
 * are first asked for, in the background; the node is refreshed in the viewer once its items are
 * there.
 */
public class ConnectionTreeContentProvider implements ITreeContentProvider {

	/**
	 * A concurrent set, because background threads remove nodes while the display thread adds
	 * them.
	 */
	private final Set<Object> loading = ConcurrentHashMap.newKeySet();
	private TreeViewer viewer;

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		this.viewer = (TreeViewer) viewer;
	}

	@Override
	public Object[] getElements(Object input) {
		return ((List) input).toArray();
	}

	@Override
	public Object[] getChildren(Object element) {
		if (element instanceof ExportOption) {
			final ExportOption connectionNode = (ExportOption) element;
			final List children = new ArrayList<>();
			// The connection's group, when it has one, is listed before its other children.
			if (connectionNode.getGroup() != null)
				children.add(connectionNode.getGroup());
			children.addAll(connectionNode.getChildren());
			return children.toArray();
		}
		if (element instanceof ImportJob)
			return ((ImportJob) element).getChildren().toArray();
		if (element instanceof TreeNode) {
			final TreeNode folder = (TreeNode) element;
			// A folder is loaded when isExpandable() reports false. Its current children, such as
			// a placeholder, are still returned so the viewer has something to show.
			if (!folder.isExpandable())
				load(folder);
			return folder.getChildren().toArray();
		}
		if (element instanceof CollectionNode) {
			final CollectionNode collection = (CollectionNode) element;
			if (collection.isLoading())
				load(collection);
			return collection.getChildren().toArray();
		}
		if (element instanceof GroupItem)
			return ((GroupItem) element).getChildren().toArray();
		return new Object[0];
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ExportOption)
			return ((ExportOption) element).getGroup() != null || !((ExportOption) element).getChildren().isEmpty();
		// Database nodes and group items always report children, so the expander is shown without
		// reading their content first.
		if (element instanceof ImportJob || element instanceof GroupItem)
			return true;
		// The count includes a loading placeholder, so a folder that is still loading can be
		// expanded.
		if (element instanceof TreeNode)
			return ((TreeNode) element).getChildCount() > 0;
		if (element instanceof CollectionNode)
			return !((CollectionNode) element).getChildren().isEmpty();
		return false;
	}

	@Override
	public Object getParent(Object element) {
		// The parent is the item's data source, which is how the viewer walks up from a child when
		// revealing it.
		return element instanceof TreeItem ? ((TreeItem) element).getDataSource() : null;
	}

	/**
	 * Loads the node's items unless it is loading already, then refreshes it in the viewer.
	 */
	private void load(Object node) {
		// add() is false when the node is already in the set, so repeated getChildren() calls
		// during a load start no second thread.
		if (!loading.add(node))
			return;
		new NamedThread(() -> {
			try {
				// These three folder kinds, when they have a session, load through a callback, so
				// loaded() runs whenever their loadChildren calls it back.
				if (node instanceof FunctionsNode && ((FunctionsNode) node).getSession() != null)
					((FunctionsNode) node).loadChildren(n -> loaded(node));
				else if (node instanceof UsersNode && ((UsersNode) node).getSession() != null)
					((UsersNode) node).loadChildren(n -> loaded(node));
				else if (node instanceof RolesNode && ((RolesNode) node).getSession() != null)
					((RolesNode) node).loadChildren(n -> loaded(node));
				else {
					// Every other node loads synchronously on this background thread, then is
					// refreshed.
					if (node instanceof TreeNode)
						((TreeNode) node).load();
					else
						((CollectionNode) node).load();
					loaded(node);
				}
			} catch (RuntimeException e) {
				Logger.error(e, "Could not load the items of " + node);
				// A collection node keeps its placeholder, so refreshing it would load it again.
				if (node instanceof TreeNode)
					loaded(node);
				else
					loading.remove(node);
			}
		}, "ConnectionTree#load").start();
	}

	private void loaded(Object node) {
		// Removed before the refresh, so if the refresh still finds the node unloaded, a new load
		// can start.
		loading.remove(node);
		final TreeViewer treeViewer = viewer;
		if (treeViewer == null || treeViewer.getControl().isDisposed())
			return;
		// The refresh runs on the display thread via asyncExec, and the control is checked again
		// there because it can be disposed in between.
		treeViewer.getControl().getDisplay().asyncExec(() -> {
			if (!treeViewer.getControl().isDisposed())
				treeViewer.refresh(node, true);
		});
	}
}
