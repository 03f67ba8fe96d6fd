package t3.veltavio.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import t3.veltavio.value.ValueWrapper;

/**
 * One row of a result: its column names in order and the value of each column.
 */
public class DataRow {

	/**
	 * The headers give the column order; the map has none. If two columns share a name, the last
	 * value put wins.
	 */
	private final List<String> headers;
	private final Map<String, ValueWrapper> cells = new HashMap<>();

	public DataRow(final List<String> headers) {
		// Kept as given, not copied.
		this.headers = headers;
	}

	public List<String> getHeaders() {
		return headers;
	}

	public void put(final String name, final ValueWrapper cell) {
		cells.put(name, cell);
	}

	/** The value of the column; null for a column the row lacks. */
	public ValueWrapper getCell(final String name) {
		return cells.get(name);
	}
}
