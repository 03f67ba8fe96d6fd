package t3.utils.query;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.util.Pair;

/**
 * Finds the datasets of a query by name, wherever they are joined in it.
 */
public class DatasetResolver {

	private final Map<String, ParseFrame> datasets = new HashMap<>();

	public DatasetResolver(final QueryModel model) {
		// getRoot may be null for a non-SQL query, and then no datasets are collected.
		collect(model.getRoot());
	}

	private void collect(final ScalarArg arg) {
		if (arg instanceof JoinNode node) {
			// Keyed by name: a later dataset of the same name replaces an earlier one.
			datasets.put(node.getJoin().getDataset().getName(), node.getJoin().getDataset());
			node.getJoin().getColumnJoins().forEach(join -> datasets.put(join.getDataset().getName(), join.getDataset()));
			collect(node.getChild());
		} else if (arg instanceof CompoundNode compound) {
			for (final Pair<String, ScalarArg> field : compound.getArguments()) {
				collect(field.getValue());
			}
		}
	}

	/** The source dataset of the join; null for a join without one, or whose source the query lacks. */
	public ParseFrame resolve(final DatasetJoin join) {
		return join.getSourceName() == null ? null : datasets.get(join.getSourceName());
	}
}
