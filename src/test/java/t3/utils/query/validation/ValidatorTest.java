/*
 * Builds a query tree for orders with joined order lines and validates it against a stub that
 * lists each table's columns and throws for any other table. Then it adds broken parts and checks
 * the exact messages in their order, along with the result's lookup methods. The messages follow
 * the order of the arguments, and each join reports read, context and condition problems in that
 * order.
 */
package t3.utils.query.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.junit.jupiter.api.Test;

import t3.utils.document.FieldType;
import t3.utils.query.ColumnNode;
import t3.utils.query.CompoundNode;
import t3.utils.query.DatasetJoin;
import t3.utils.query.JoinCondition;
import t3.utils.query.JoinNode;
import t3.utils.query.PlaceholderDataset;
import t3.utils.query.QueryDefinition;
import t3.utils.query.TableDataset;
import t3.veltavio.CodeResult;

/** The checks of an import's query: datasets and columns it lacks, tables it cannot read, joins that do not hold. */
class ValidatorTest {

	@Test
	void reportsMissingDatasetsColumnsUnreadableTablesAndBrokenJoins() {
		// The stub maps a dataset to its column names; throwing is how a table that cannot be read
		// is simulated.
		final Validator validator = new Validator(dataset -> switch (dataset.getName()) {
		case "orders" -> List.of("id", "who");
		case "lines" -> List.of("order_id", "item");
		default -> throw new IllegalStateException("no such table");
		});
		final CompoundNode lineFields = new CompoundNode();
		lineFields.getArguments().add(new Pair<>("item", new ColumnNode("lines", "item", FieldType.STRING)));
		// The join's parent dataset is "orders" and its condition is orders.id = lines.order_id,
		// and both columns exist.
		final DatasetJoin lines = new DatasetJoin("orders", new TableDataset("lines", new CodeResult(null, null, "lines")));
		lines.getConditions().add(new JoinCondition("id", "order_id"));
		final CompoundNode order = new CompoundNode();
		order.getArguments().add(new Pair<>("who", new ColumnNode("orders", "who", FieldType.STRING)));
		order.getArguments().add(new Pair<>("lines", new JoinNode(lines, lineFields)));
		// The root join has no parent dataset.
		final QueryDefinition definition = new QueryDefinition(
				new JoinNode(new DatasetJoin(null, new TableDataset("orders", new CodeResult(null, null, "orders"))), order));
		// The untouched tree must give no errors at all.
		assertTrue(validator.validate(definition).isEmpty());

		// "made" is not among the columns of orders.
		order.getArguments().add(new Pair<>("when", new ColumnNode("orders", "made", FieldType.DATE)));
		// At the orders level only "orders" is in context, so a column of "lines" cannot be
		// resolved there.
		order.getArguments().add(new Pair<>("line", new ColumnNode("lines", "item", FieldType.STRING)));
		// "line_no" is not a column of lines, so the lines join now fails. Its message comes first
		// because "lines" is the second argument and "who" is valid.
		lines.getConditions().add(new JoinCondition("id", "line_no"));
		// Reading "gone" throws in the stub, which gives a read error and then a join condition
		// error.
		final DatasetJoin gone = new DatasetJoin("orders", new TableDataset("gone", new CodeResult(null, null, "gone")));
		gone.getConditions().add(new JoinCondition("id", "x"));
		order.getArguments().add(new Pair<>("gone", new JoinNode(gone, new CompoundNode())));
		// A placeholder cannot be read, and its parent "lines" is not in context at the orders
		// level, which gives three errors.
		final DatasetJoin later = new DatasetJoin("lines", new PlaceholderDataset("later"));
		order.getArguments().add(new Pair<>("later", new JoinNode(later, new CompoundNode())));

		final ValidationResult result = validator.validate(definition);
		assertEquals(List.of("Unable to resolve join conditions for 'orders' and 'lines'",
				"Unable to resolve source column 'made' in dataset 'orders'",
				"Unable to resolve source dataset 'lines' of column 'lines.item'",
				"Unable to read data from table 'gone' referenced by dataset 'gone'",
				"Unable to resolve join conditions for 'orders' and 'gone'",
				"Unable to resolve dataset 'lines' in context",
				"Unable to read data from a dataset placeholder 'later'",
				"Unable to resolve join conditions for 'lines' and 'later'"),
				((List<ValidationError>) result.getErrors()).stream().map(ValidationError::getMessage).collect(Collectors.toList()));
		// Errors can also be looked up by dataset, by join, or by join and name.
		assertTrue(result.hasReadError(gone.getDataset()) && result.hasDatasetJoinError(lines) && result.hasErrorWithName(later, "lines"));
	}
}
