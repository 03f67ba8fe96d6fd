package t3.utils.query;

/**
 * The rows of an SQL query the user wrote.
 */
public class QueryListener extends ParseFrame {

	private final String query;

	public QueryListener(final String name, final String query) {
		super(name);
		// Kept as written; MetadataProvider prepares it to read its columns.
		this.query = query;
	}

	public String getQuery() {
		return query;
	}
}
