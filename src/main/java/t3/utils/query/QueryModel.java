package t3.utils.query;

/**
 * A query that can be saved under a name.
 */
public interface QueryModel {

	/** The name the query was saved under, or null for an unsaved query. */
	String getQueryName();

	/** The shape of an SQL query's documents, from its root dataset; null for a query of another kind. */
	default ScalarArg getRoot() {
		// Null by default, so callers must check before walking the shape.
		return null;
	}
}
