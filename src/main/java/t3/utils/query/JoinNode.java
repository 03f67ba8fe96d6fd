package t3.utils.query;

/**
 * The rows of a dataset joined to its source, each made into the child part; the root of a query
 * is one, with no source. Below the root it is an array with an element per joined row.
 */
public class JoinNode extends ScalarArg {

	private final DatasetJoin join;
	private ScalarArg child;

	public JoinNode(final DatasetJoin join, final ScalarArg child) {
		this.join = join;
		this.child = child;
	}

	public DatasetJoin getJoin() {
		return join;
	}

	public ScalarArg getChild() {
		return child;
	}

	public void setChild(final ScalarArg child) {
		// Replaces the whole shape below this join, fields and nested joins alike.
		this.child = child;
	}
}
