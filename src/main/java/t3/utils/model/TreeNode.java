package t3.utils.model;

/**
 * An object of a database shown in the connection tree.
 */
public interface TreeNode {

	/**
	 * The unqualified name, as shown in the tree.
	 */
	String getName();

	/** What the name is qualified with in labels, or null. */
	String getQualifier();
}
