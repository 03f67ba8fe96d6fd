package t3.utils.tree;

import t3.utils.tree.node.FunctionsNode;

/**
 * A stored function in the Functions folder of a database. The constructor adds it to the folder.
 */
public class FunctionItem extends NamedNode {

	/**
	 * The name is set before the item is added to the folder.
	 */
	public FunctionItem(String name, FunctionsNode parent) {
		super(name, parent);
		parent.addChild(this);
	}
}
