package t3.utils.json;

import java.util.Set;

/**
 * Texts of find filters.
 */
public final class FilterStrings {

	private FilterStrings() {
	}

	/**
	 * The filter text followed by the query's hints (e.g. index names) as a shell comment; the
	 * filter unchanged when there are none.
	 */
	public static String withHints(String filter, Set hints) {
		if (hints == null || hints.isEmpty()) {
			return filter;
		}
		// Filter "{a:1}" with hint "idx" gives "{a:1} // hints: idx". The hints appear in the
		// set's iteration order.
		return filter + " // hints: " + String.join(", ", (Iterable<String>) hints.stream().map(String::valueOf).toList());
	}
}
