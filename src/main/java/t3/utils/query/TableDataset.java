/*
 * Holds the table handle that MetadataProvider passes to its parser to read the columns.
 */
package t3.utils.query;

import t3.veltavio.CodeResult;

/**
 * The rows of a table.
 */
public class TableDataset extends ParseFrame {

	private final CodeResult table;

	public TableDataset(final String name, final CodeResult table) {
		super(name);
		this.table = table;
	}

	public CodeResult getTable() {
		return table;
	}
}
