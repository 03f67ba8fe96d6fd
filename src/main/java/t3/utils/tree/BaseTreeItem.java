package t3.utils.tree;

import t3.utils.connman.Connection2;

/**
 * Base of the items that belong to one database (its owner), such as the folder nodes under a
 * database node. They hang under the database node and work through its connection.
 */
public abstract class BaseTreeItem extends TreeItem {

	/**
	 * Null when the item belongs to no database; getSession then returns null.
	 */
	public abstract ColumnId getOwner();

	/**
	 * The connection of the owning database, or null if there is none.
	 */
	public Connection2 getSession() {
		final ColumnId owner = getOwner();
		return owner != null ? owner.getConnection() : null;
	}

	/**
	 * Items hang directly under the database node, so parent, colour and connection come from it.
	 */
	@Override
	public TreeItem getDataSource() {
		return getOwner();
	}
}
