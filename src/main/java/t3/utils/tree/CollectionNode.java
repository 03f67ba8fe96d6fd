package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;

import t3.utils.connman.Connection2;
import t3.utils.tree.node.TreeNode;

/**
 * Tree node for a collection, a view or a system collection, listed in a folder node of its
 * database. It adds itself to the folder. Its children are the indexes of the collection, loaded
 * when it is expanded.
 */
public abstract class CollectionNode extends NamedNode implements t3.utils.model.TreeNode {

	/**
	 * Guarded by this node's lock; getChildren hands out copies so callers never see it change.
	 */
	private final List<ConnectionManagerDialog> children = new ArrayList<>();
	/**
	 * Both flags stay null until load finds the collection's entry.
	 */
	private Boolean timeSeries;
	private Boolean clustered;

	protected CollectionNode(String name, TreeNode parent) {
		super(name, parent);
		parent.addChild(this);
	}

	public String getDatabaseName() {
		return parent.getServerName();
	}

	/**
	 * Throws ClassCastException if the folder's owner is not an ImportJob.
	 */
	public ImportJob getImportJob() {
		return (ImportJob) parent.getOwner();
	}

	/** Collections have no qualifier in labels. */
	@Override
	public String getQualifier() {
		return null;
	}

	/**
	 * The node that holds the collection's children: the collection node itself.
	 */
	public CollectionNode toNode() {
		return this;
	}

	public synchronized void addLoadingPlaceholder() {
		// IndexNode's constructor adds itself through addChild, so the placeholder becomes a child
		// here.
		new IndexNode("Loading...", this).setPlaceholder(true);
	}

	synchronized void addChild(ConnectionManagerDialog child) {
		children.add(child);
	}

	/**
	 * A copy, so the viewer can walk it while load replaces the children.
	 */
	public synchronized List getChildren() {
		return new ArrayList<>(children);
	}

	/**
	 * True while the only child is the loading placeholder.
	 */
	public synchronized boolean isLoading() {
		// After a load that finds no indexes the list is empty, so this is false and no new load
		// is started.
		return children.size() == 1 && children.get(0).isPlaceholder();
	}

	/**
	 * Reads the indexes and the collection options from the server, replacing the children.
	 */
	public void load() {
		// With no connection the children end up empty, which also drops the placeholder.
		final Connection2 conn = getConnection();
		final List<ConnectionManagerDialog> indexes = new ArrayList<>();
		if (conn != null) {
			// The server reads happen outside the lock, so getChildren on the UI thread is not
			// held up by them.
			for (final Document index : conn.getDatabase(getDatabaseName()).getCollection(getName()).listIndexes()) {
				indexes.add(new IndexNode(index.getString("name"), this));
			}
			final Document info = conn.getDatabase(getDatabaseName()).listCollections()
					.filter(new Document("name", getName())).first();
			if (info != null) {
				// A missing options document counts as empty, so clustered becomes false rather
				// than staying null.
				final Document options = info.get("options", new Document());
				timeSeries = "timeseries".equals(info.getString("type"));
				clustered = options.containsKey("clusteredIndex");
			}
		}
		// The new list goes in under one lock, so a reader sees either the old children or the new
		// ones.
		synchronized (this) {
			children.clear();
			children.addAll(indexes);
		}
	}

	/**
	 * Null until the collection options have been read.
	 */
	public Boolean isTimeSeries() {
		return timeSeries;
	}

	/**
	 * Null until the collection options have been read.
	 */
	public Boolean isClustered() {
		return clustered;
	}

	public boolean isCodeNode() {
		return "system.js".equals(getName());
	}

	public boolean isUsersNode() {
		return "system.users".equals(getName());
	}

	public boolean isRolesNode() {
		return "system.roles".equals(getName());
	}

	public boolean isIndexesNode() {
		return "system.indexes".equals(getName());
	}

	public boolean isSessionsNode() {
		return "system.sessions".equals(getName());
	}
}
