package t3.utils.query;

import t3.utils.document.FieldType;

/**
 * The value of a column of a dataset, as a field of the given type.
 */
public class ColumnNode extends ScalarArg {

	private final ColumnReference reference;
	private final FieldType type;

	public ColumnNode(final String datasetName, final String columnName, final FieldType type) {
		// Only the names are kept; the dataset is looked up by name.
		this.reference = new ColumnReference(datasetName, columnName);
		this.type = type;
	}

	public ColumnReference getReference() {
		return reference;
	}

	public FieldType getType() {
		return type;
	}

	public String getLabel() {
		// Example: dataset "orders" and column "total" give the label "orders.total".
		return reference.getDatasetName() + "." + reference.getColumnName();
	}
}
