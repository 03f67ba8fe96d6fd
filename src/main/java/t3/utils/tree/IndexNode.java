package t3.utils.tree;

/**
 * Tree node for one index of a collection. The constructor adds it to the collection node.
 */
public class IndexNode extends ConnectionManagerDialog {

	private final String indexName;
	private final CollectionNode target;

	public IndexNode(String indexName, CollectionNode target) {
		this.indexName = indexName;
		this.target = target;
		// Adds itself under the collection's lock; the collection is set first, so getDataSource
		// works at once.
		target.addChild(this);
	}

	@Override
	public String getName() {
		return indexName;
	}

	public String getIndexName() {
		return indexName;
	}

	/**
	 * The collection the index belongs to.
	 */
	public CollectionNode getTarget() {
		return target;
	}

	@Override
	public TreeItem getDataSource() {
		return target;
	}
}
