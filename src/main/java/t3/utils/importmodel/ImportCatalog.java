package t3.utils.importmodel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The datasets of an import unit, by their names.
 */
public class ImportCatalog {

	/**
	 * A LinkedHashMap keeps the datasets in the order they were added.
	 */
	private final Map<String, ColumnItem> items = new LinkedHashMap<>();

	/** Adds a dataset reading the value, under a name that no other dataset has. */
	public ColumnItem add(final NodeValue value) {
		String name = value.getName();
		// Suffixes start at 2: a value named "orders" added three times gives "orders", "orders_2"
		// and "orders_3".
		for (int i = 2; items.containsKey(name); i++) {
			name = value.getName() + "_" + i;
		}
		final ColumnItem item = new ColumnItem(name, value);
		items.put(name, item);
		return item;
	}

	public ColumnItem get(final String name) {
		return items.get(name);
	}

	public Collection<ColumnItem> getItems() {
		return items.values();
	}
}
