package t3.utils.tree;

import java.util.List;

/**
 * An item that groups other items under a connection node, such as the servers of a replica set.
 */
public abstract class GroupItem extends TreeItem {

	/**
	 * Implementations may build new items on each call; ReplicaSetNode does.
	 */
	public abstract List getChildren();
}
