package t3.utils.ops;

import java.util.ArrayList;
import java.util.List;

/**
 * What an OpsNode collected from a result set, in reading order.
 */
public class OpsResult {

	private final List<Object> items = new ArrayList<>();

	public void add(Object item) {
		items.add(item);
	}

	public List<Object> getItems() {
		// This is the live list, not a copy; changes to it show in this result.
		return items;
	}
}
