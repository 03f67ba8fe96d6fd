package t3.utils.docsview.tableview;

import java.util.Optional;

import app.utils.docsview.ColumnLevel;

/**
 * Where a column is shown: the table's input (e.g. a RowSet) and, for columns of an embedded
 * object or array opened as its own table level, the path of that field.
 */
public class ColumnKey {

	private final Object input;
	private final String nestedPath;

	/**
	 * A null nestedPath means the top level.
	 */
	public ColumnKey(Object input, String nestedPath) {
		this.input = input;
		this.nestedPath = nestedPath;
	}

	public Object getInput() {
		return input;
	}

	public Optional<String> getNestedPath() {
		return Optional.ofNullable(nestedPath);
	}

	/**
	 * The nested path, or "" at the top level.
	 */
	public String getNestedPathKey() {
		// null and "" give the same key, so both map to the same ColumnLevel.
		return nestedPath == null ? "" : nestedPath;
	}

	public ColumnLevel getLevel() {
		return new ColumnLevel(getNestedPathKey());
	}
}
