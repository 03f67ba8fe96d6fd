/*
 * Holds a table's columns in the list it was given. findColumn returns the first column whose name
 * matches exactly, case included, or empty.
 */
package t3.veltavio.value;

import java.util.List;
import java.util.Optional;

/**
 * The columns of a table.
 */
public class TableMetadata {

	private final List<CodeResult> columns;

	public TableMetadata(final List<CodeResult> columns) {
		this.columns = columns;
	}

	public List<CodeResult> getColumns() {
		return columns;
	}

	public Optional<CodeResult> findColumn(final String name) {
		return columns.stream().filter(c -> c.getName().equals(name)).findFirst();
	}
}
