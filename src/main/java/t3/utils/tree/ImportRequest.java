package t3.utils.tree;

import t3.utils.connman.ScalarArg;
import t3.utils.tree.node.ViewsNode;

/**
 * Tree node for a view in the Views folder of a database. The constructor adds it to the folder.
 */
public class ImportRequest extends CollectionNode {

	/** The view's definition: its name and the collection or view it is defined on. */
	public final ScalarArg definition;

	public ImportRequest(ScalarArg definition, ViewsNode parent) {
		// The node is in the folder before definition is set.
		super(definition.name, parent);
		this.definition = definition;
	}

	public ImportRequest(String name, ViewsNode parent) {
		// Only the name is known; the second part of the definition is null.
		this(new ScalarArg(name, null), parent);
	}
}
