/*
 * Tree node listing one server's collections: load empties it, reports the collection count, then
 * creates an ExportRequest for each non-empty name with its capped and view flags, and seeds each
 * one's node with a loading placeholder.
 */
package t3.utils.tree.node;

import java.util.List;

import t3.utils.tree.ColumnId;
import t3.utils.tree.ExportRequest;

public class CollectionsNode extends TreeNode {
	public CollectionsNode(ColumnId server) {
		super(server);
	}

	@Override
	public String getName() {
		var name = "Collections";
		if (isExpandable()) name += " (" + getChildCount() + ")";
		else name += " (...)";
		return name;
	}

	@Override
	public String getKey() {
		return "$Collections";
	}

	@Override
	public synchronized void load() {
		clear();
		var conn = getSession();
		if (conn == null) return;
		var serverName = getServerName();
		var listCollections = conn.listCollections(serverName, false);
		if (null == listCollections) return;
		// The logged count includes any empty names skipped below.
		t3.utils.usage.UsageTracker.INSTANCE.logCollectionCount(getConnection(), listCollections.size());
		for (var item : (List<String>)listCollections) {
			// Two session lookups are made per collection, even for names that are then skipped.
			var capped = conn.getCapped(serverName, item);
			var view = conn.isView(serverName, item);
			if (!item.isEmpty()) {
				new ExportRequest(item, capped, this, view).toNode().addLoadingPlaceholder();
			}
		}
	}

	public synchronized void addLoadingPlaceholder() {
		new ExportRequest("Loading...", this).setPlaceholder(true);
	}
}
