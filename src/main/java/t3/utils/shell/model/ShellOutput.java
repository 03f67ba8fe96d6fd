package t3.utils.shell.model;

/**
 * What the shell printed for a command. When the command was a single find or aggregate statement
 * (Query Assist), the output also carries that statement as its query, with the database it ran on.
 * When the shell reported an error, the output carries its message.
 */
public final class ShellOutput {

	private final String text;
	private final String query;
	private final String database;
	private final String error;

	/**
	 * @param query the find or aggregate statement that was run, or null
	 * @param error the message of the error the shell reported, or null
	 */
	public ShellOutput(final String text, final String query, final String database, final String error) {
		this.text = text;
		this.query = query;
		this.database = database;
		this.error = error;
	}

	public String getText() {
		return text;
	}

	/** The find or aggregate statement the output carries, or null. */
	public String getQuery() {
		return query;
	}

	/** The message of the error the shell reported, or null. */
	public String getError() {
		return error;
	}

	/**
	 * The query read from its statement.
	 *
	 * @throws Exception when the statement can't be read as a find or an aggregate
	 */
	public QueryInput getQueryInput() throws Exception {
		// Read again on each call. Null when the statement is neither a find with its chain nor a
		// lone aggregate.
		return QueryInput.parse(database, query);
	}

	@Override
	public String toString() {
		// The database and the error are left out.
		return "ShellOutput{query=" + query + ", text=" + text + "}";
	}
}
