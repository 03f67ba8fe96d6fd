package t3.utils.query;

/**
 * A dataset of a query: rows with named columns, known by its own name in the query.
 */
public abstract class ParseFrame {

	/**
	 * Datasets are found by this name, so names must be unique within a query.
	 */
	private final String name;

	protected ParseFrame(final String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
