package t3.veltavio;

/**
 * A statement built from a query description: its SQL, whose placeholders the caller binds.
 */
public class HashtagResolver {

	/**
	 * From SqlStatementBuilder.build the statement has no parameters of its own.
	 */
	private final SqlStatement query;

	public HashtagResolver(final SqlStatement query) {
		this.query = query;
	}

	public SqlStatement getQuery() {
		return query;
	}
}
