package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

import t3.utils.connman.Connection2;
import t3.utils.tree.node.BucketsNode;
import t3.utils.tree.node.CollectionsNode;
import t3.utils.tree.node.FunctionsNode;
import t3.utils.tree.node.RolesNode;
import t3.utils.tree.node.SystemNode;
import t3.utils.tree.node.TreeNode;
import t3.utils.tree.node.UsersNode;
import t3.utils.tree.node.ViewsNode;

/**
 * Tree node for one database of a connection. Its folder nodes are made when they are first asked
 * for; each starts with a "Loading..." placeholder and loads its items when it is expanded.
 */
public class ImportJob extends ColumnId {

	private final String name;
	private final ExportOption exportOption;
	/**
	 * Null until first asked for and again after reload.
	 */
	private List<TreeNode> folders;
	/**
	 * Kept apart from the folder list for the lookups below; replaced whenever the folders are
	 * made again.
	 */
	private CollectionsNode collections;
	private ViewsNode views;

	public ImportJob(String name, ExportOption exportOption) {
		this.name = name;
		this.exportOption = exportOption;
	}

	/**
	 * Adds the database to its connection node.
	 */
	public void attachToParent() {
		exportOption.addDatabase(this);
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The name of the connection the database is on.
	 */
	public String getQualifier() {
		return exportOption.getName();
	}

	public ExportOption getExportOption() {
		return exportOption;
	}

	@Override
	public TreeItem getDataSource() {
		return exportOption;
	}

	@Override
	public Connection2 getConnection() {
		return exportOption.getConnection();
	}

	/**
	 * The folder nodes: collections, views, GridFS buckets, system collections, functions, users
	 * and roles.
	 */
	public synchronized List<TreeNode> getChildren() {
		// Synchronized, so two threads asking at once still get one set of folders.
		if (folders == null) {
			collections = new CollectionsNode(this);
			collections.addLoadingPlaceholder();
			views = new ViewsNode(this);
			views.addLoadingPlaceholder();
			final BucketsNode buckets = new BucketsNode(this);
			buckets.addLoadingPlaceholder();
			final SystemNode system = new SystemNode(this);
			system.addLoadingPlaceholder();
			final FunctionsNode functions = new FunctionsNode(this);
			functions.addLoadingPlaceholder();
			final UsersNode users = new UsersNode(this);
			users.addLoadingPlaceholder();
			final RolesNode roles = new RolesNode(this);
			roles.addLoadingPlaceholder();
			// The order is the order shown; ConnectionTree.expandPath relies on Collections being
			// first.
			folders = List.of(collections, views, buckets, system, functions, users, roles);
		}
		// A copy, since callers get a list they may change while the folders stay fixed.
		return new ArrayList<>(folders);
	}

	/**
	 * Drops the folder nodes, so that they are made and loaded again when next asked for.
	 */
	public synchronized void reload() {
		// The collections and views fields keep the old folders until getChildren runs again.
		folders = null;
	}

	public boolean hasCollection(String collectionName) {
		// Makes the folders if reload dropped them; a new folder holds only its placeholder until
		// it has loaded.
		getChildren();
		return collections.hasChild(collectionName);
	}

	public ExportRequest findCollection(String collectionName) {
		getChildren();
		return (ExportRequest) collections.findChild(collectionName);
	}

	public ImportRequest findView(String viewName) {
		getChildren();
		return (ImportRequest) views.findChild(viewName);
	}
}
