/*
 * Wraps an SQL table reference: the dataset is named by the bare table name, while getLabel gives
 * the full name.
 */
package t3.utils.importmodel;

import t3.veltavio.CodeResult;

/**
 * The rows of an SQL table.
 */
public class TableValue extends NamedValue {

	private final CodeResult table;

	public TableValue(final CodeResult table) {
		super(table.getTable());
		this.table = table;
	}

	public String getLabel() {
		return table.getFullName();
	}

	public CodeResult getTable() {
		return table;
	}
}
