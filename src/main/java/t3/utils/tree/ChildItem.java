package t3.utils.tree;

import java.util.UUID;

import t3.utils.tree.node.TreeNode;

/**
 * An item listed by a folder node. Its id is unique within the folder. A placeholder stands in
 * for the items while they are loading.
 */
public abstract class ChildItem extends TreeItem {

	protected String name;
	protected final TreeNode parent;
	private final UUID uniqueId;
	private boolean placeholder;

	/**
	 * The item is not added to the folder; subclasses do that.
	 */
	protected ChildItem(String name, TreeNode parent) {
		this.name = name;
		this.parent = parent;
		// The id is taken once from the constructor name and is kept through a later setName.
		this.uniqueId = parent.uniqueId(name);
	}

	@Override
	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	public boolean isPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(boolean placeholder) {
		this.placeholder = placeholder;
	}

	/**
	 * The folder node the item is listed in.
	 */
	@Override
	public TreeItem getDataSource() {
		return parent;
	}
}
