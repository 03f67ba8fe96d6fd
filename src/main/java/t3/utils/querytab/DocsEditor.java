package t3.utils.querytab;

import t3.utils.mapping.query.CollectionRef;
import t3.utils.shell.model.FindQueryInput;
import t3.utils.shell.model.QueryInput;

/**
 * Find queries typed as shell code.
 */
public final class DocsEditor {

	private DocsEditor() {
	}

	/**
	 * The find query of a statement such as db.c.find({a: 1}, {b: 1}).sort({a: -1}).skip(5).limit(10),
	 * on no database or connection yet.
	 *
	 * @throws Exception when the statement is no find
	 */
	public static CollectionRef fromShellCommand(final String commandText) throws Exception {
		// The cast throws ClassCastException when the statement is not a find.
		final FindQueryInput find = (FindQueryInput) QueryInput.parse(null, commandText);
		// Null: the query is bound to no database yet.
		final CollectionRef query = CollectionRef.create(null, find.getCollection());
		query.setFilterAndProjection(find.getFilter(), find.getProjection());
		return query.sort(find.getSort()).skip(find.getSkip()).limit(find.getLimit());
	}
}
