package t3.utils.shell.model;

import java.util.List;
import java.util.Map;

import org.bson.Document;

/**
 * An aggregate statement: db.c.aggregate([stages], options).
 */
public final class AggregateQueryInput extends QueryInput {

	AggregateQueryInput(final String database, final String collection, final Map<String, List<Object>> calls) {
		super(database, collection, calls);
	}

	/** The stages of the pipeline. */
	public List getStages() {
		// calls must hold an "aggregate" entry.
		final List<Object> arguments = calls.get("aggregate");
		// The first argument must be a List. With no arguments, the pipeline is empty.
		return arguments.isEmpty() ? List.of() : (List) arguments.get(0);
	}

	/** The options of the aggregation, empty for none. */
	public Document getOptionsDocument() {
		final List<Object> arguments = calls.get("aggregate");
		// The second argument must be a Document.
		return arguments.size() > 1 ? (Document) arguments.get(1) : new Document();
	}
}
