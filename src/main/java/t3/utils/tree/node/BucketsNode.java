/*
 * Tree node grouping one server's GridFS bucket names; load empties it, then builds a BucketItem
 * for each name the session returns, with this node as parent.
 */
package t3.utils.tree.node;

import java.util.List;

import t3.utils.tree.ColumnId;

public class BucketsNode extends TreeNode {
	public static final String BUCKETS_KEY = "$Buckets";

	public BucketsNode(ColumnId server) {
		super(server);
	}

	@Override
	public String getName() {
		var name = "GridFS Buckets";
		// While only the loading placeholder is present the label reads 'GridFS Buckets (...)';
		// with three buckets it reads 'GridFS Buckets (3)'.
		if (isExpandable()) name += " (" + getChildCount() + ")";
		else name += " (...)";
		return name;
	}

	@Override
	public String getKey() {
		return BUCKETS_KEY;
	}

	@Override
	public synchronized void load() {
		clear();
		var conn = getSession();
		if (conn == null) return;
		var listBuckets = conn.listBuckets(getServerName());
		if (null == listBuckets) return;
		for (String item : (List<String>)listBuckets) {
			new t3.utils.tree.BucketItem(item, this);
		}
	}

	public synchronized void addLoadingPlaceholder() {
		new t3.utils.tree.BucketItem("Loading...", this).setPlaceholder(true);
	}
}
