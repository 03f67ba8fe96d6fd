/*
 * Tree node listing one server's views: load empties it, then wraps each ScalarArg the session
 * returns in an ImportRequest with this node as parent.
 */
package t3.utils.tree.node;

import java.util.List;

import t3.utils.connman.ScalarArg;
import t3.utils.tree.ColumnId;
import t3.utils.tree.ImportRequest;

public class ViewsNode extends TreeNode {
	public ViewsNode(ColumnId server) {
		super(server);
	}

	@Override
	public String getName() {
		var name = "Views";
		if (isExpandable()) name += " (" + getChildCount() + ")";
		else name += " (...)";
		return name;
	}

	@Override
	public String getKey() {
		return "$Views";
	}

	@Override
	public synchronized void load() {
		clear();
		var conn = getSession();
		// Without a session or a view list the node stays empty after clear.
		if (conn == null) return;
		var listViews = conn.listViews(getServerName());
		if (null == listViews) return;
		for (var item : (List<ScalarArg>)listViews) {
			new ImportRequest(item, this);
		}
	}

	public synchronized void addLoadingPlaceholder() {
		new ImportRequest("Loading...", this).setPlaceholder(true);
	}
}
