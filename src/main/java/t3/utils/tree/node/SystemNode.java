/*
 * Tree node listing one server's system collections: load empties it and creates a SystemItem for
 * each name, with its read-only flag taken from the session.
 */
package t3.utils.tree.node;

import java.util.List;

import t3.utils.tree.ColumnId;
import t3.utils.tree.SystemItem;

public class SystemNode extends TreeNode {
	public SystemNode(ColumnId server) {
		super(server);
	}

	@Override
	public String getName() {
		var name = "System";
		if (isExpandable()) name += " (" + getChildCount() + ")";
		else name += " (...)";
		return name;
	}

	@Override
	public String getKey() {
		return "$System";
	}

	@Override
	public synchronized void load() {
		clear();
		var conn = getSession();
		if (conn == null) return;
		var serverName = getServerName();
		var listSystemCollections = conn.listSystemCollections(serverName);
		if (null == listSystemCollections) return;
		for (var item : (List<String>)listSystemCollections) {
			var readOnly = conn.getReadOnly(serverName, item);
			// Each entry's own node starts with a loading placeholder until it is loaded; one
			// read-only lookup is made per name.
			new SystemItem(item, readOnly, this).toNode().addLoadingPlaceholder();
		}
	}

	public synchronized void addLoadingPlaceholder() {
		new SystemItem("Loading...", this).setPlaceholder(true);
	}
}
