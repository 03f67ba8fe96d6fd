package t3.utils.tree;

import t3.utils.tree.node.TreeNode;

/**
 * A folder item whose name can change, for example after a rename.
 */
public abstract class NamedNode extends ChildItem {

	protected NamedNode(String name, TreeNode parent) {
		super(name, parent);
	}

	public void setName(String name) {
		// The unique id keeps the first name, so an item keeps its id after a rename.
		this.name = name;
	}
}
