package t3.utils.tree;

import t3.utils.tree.node.BucketsNode;

/**
 * A GridFS bucket in the GridFS Buckets folder of a database. The constructor adds it to the
 * folder.
 */
public class BucketItem extends NamedNode {

	/**
	 * The name is set before the item is added to the folder.
	 */
	public BucketItem(String name, BucketsNode parent) {
		super(name, parent);
		parent.addChild(this);
	}
}
