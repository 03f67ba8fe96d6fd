package t3.utils.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.math3.util.Pair;

/**
 * An SQL query that makes documents: its root dataset and the shape of each document (see
 * {@link JoinNode}).
 */
public class QueryDefinition implements QueryModel {

	private final JoinNode root;

	public QueryDefinition(final JoinNode root) {
		this.root = root;
	}

	@Override
	public JoinNode getRoot() {
		return root;
	}

	@Override
	public String getQueryName() {
		// Always null: this kind of query is never saved under a name.
		return null;
	}

	/** Every part of the documents' shape, parents before their parts. */
	public List<ScalarArg> getFilters() {
		final List<ScalarArg> parts = new ArrayList<>();
		collect(root, parts);
		return parts;
	}

	private static void collect(final ScalarArg arg, final List<ScalarArg> parts) {
		// Added before its parts, so parents always come before their children.
		parts.add(arg);
		if (arg instanceof JoinNode node) {
			collect(node.getChild(), parts);
		} else if (arg instanceof CompoundNode compound) {
			for (final Pair<String, ScalarArg> field : compound.getArguments()) {
				collect(field.getValue(), parts);
			}
		}
	}

	/** The columns the query reads, by dataset name: those of the fields and of the join conditions. */
	public Map<String, Set<String>> getFieldsByTable() {
		final Map<String, Set<String>> columns = new LinkedHashMap<>();
		for (final ScalarArg part : getFilters()) {
			if (part instanceof ColumnNode column) {
				add(columns, column.getReference().getDatasetName(), column.getReference().getColumnName());
			} else if (part instanceof JoinNode node) {
				// Column joins come first, then the node's own join, so their columns are added
				// first.
				final List<ConnectionManagerDialog> joins = new ArrayList<>(node.getJoin().getColumnJoins());
				joins.add(node.getJoin());
				for (final ConnectionManagerDialog join : joins) {
					for (final JoinCondition condition : join.getConditions()) {
						add(columns, join.getSourceName(), condition.getLeftColumn());
						add(columns, join.getDataset().getName(), condition.getRightColumn());
					}
				}
			}
		}
		return columns;
	}

	private static void add(final Map<String, Set<String>> columns, final String dataset, final String column) {
		// Sets drop repeats; e.g. a join on customer_id = id gives the source customer_id and the
		// joined dataset id.
		columns.computeIfAbsent(dataset, k -> new LinkedHashSet<>()).add(column);
	}
}
