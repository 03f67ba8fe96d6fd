package t3.utils.tree;

import t3.utils.tree.node.CollectionsNode;

/**
 * Tree node for a collection in the Collections folder of a database. The constructor adds it to
 * the folder.
 */
public class ExportRequest extends CollectionNode {

	private final boolean capped;
	private final boolean view;

	public ExportRequest(String name, boolean capped, CollectionsNode parent, boolean view) {
		// The node is already in the folder before capped and view are set.
		super(name, parent);
		this.capped = capped;
		this.view = view;
	}

	public ExportRequest(String name, CollectionsNode parent) {
		// Neither capped nor a view.
		this(name, false, parent, false);
	}

	/** A view or a placeholder cannot take documents, e.g. as a Data Masking target. */
	public boolean isUnsupported() {
		return view || isPlaceholder();
	}
}
