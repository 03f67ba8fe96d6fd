package t3.utils.export.location;

import t3.utils.tree.CollectionNode;
import t3.utils.tree.ExportOption;
import t3.utils.tree.FunctionItem;
import t3.utils.tree.ImportJob;
import t3.utils.tree.IndexNode;
import t3.utils.tree.RoleItem;
import t3.utils.tree.TreeItem;
import t3.utils.tree.UserItem;
import t3.utils.tree.node.TreeNode;

/**
 * The export source a node of the connection tree stands for: a connection, database, collection
 * or view; null for any other node.
 */
public final class SourceFactory {

	private SourceFactory() {
	}

	public static ExportSource fromTreeNode(TreeItem item) {
		// A collection node gives a collection source, an ImportJob node a database source of its
		// name, and an ExportOption node a server source.
		if (item instanceof CollectionNode collection) {
			return new CollectionSource(collection.getConnection().getId(), collection.getDatabaseName(), collection.getName());
		}
		if (item instanceof ImportJob database) {
			return new DatabaseSource(database.getConnection().getId(), database.getName());
		}
		if (item instanceof ExportOption connection) {
			return new ServerSource(connection.getConnection().getId());
		}
		// Any other node gives null, which callers must handle.
		return null;
	}

	public static boolean isIndex(TreeItem item) {
		return item instanceof IndexNode;
	}

	/** The folder nodes (Collections, Views, Functions, ...) stand for nothing of their own. */
	public static boolean isPlaceholder(TreeItem item) {
		// Any TreeNode counts as a placeholder.
		return item instanceof TreeNode;
	}

	public static boolean isFunction(TreeItem item) {
		return item instanceof FunctionItem;
	}

	public static boolean isUser(TreeItem item) {
		return item instanceof UserItem;
	}

	public static boolean isRole(TreeItem item) {
		return item instanceof RoleItem;
	}
}
