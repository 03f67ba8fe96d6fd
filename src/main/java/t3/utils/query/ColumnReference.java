package t3.utils.query;

/**
 * A column of a dataset, by their names.
 */
public class ColumnReference {

	/**
	 * Held by name, so a renamed dataset leaves this reference with the old name.
	 */
	private final String datasetName;
	private final String columnName;

	public ColumnReference(final String datasetName, final String columnName) {
		this.datasetName = datasetName;
		this.columnName = columnName;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public String getColumnName() {
		return columnName;
	}
}
