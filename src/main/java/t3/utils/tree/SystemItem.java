package t3.utils.tree;

import t3.utils.tree.node.SystemNode;

/**
 * Tree node for a system collection in the System folder of a database. The constructor adds it
 * to the folder.
 */
public class SystemItem extends CollectionNode {

	private final boolean readOnly;

	public SystemItem(String name, boolean readOnly, SystemNode parent) {
		super(name, parent);
		// The node is in the folder before readOnly is set.
		this.readOnly = readOnly;
	}

	public SystemItem(String name, SystemNode parent) {
		// Not read-only.
		this(name, false, parent);
	}
}
