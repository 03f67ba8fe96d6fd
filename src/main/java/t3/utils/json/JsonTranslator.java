package t3.utils.json;

import java.util.Map;

/**
 * Turns the option names of a find command (filter, projection, ...) into the labels the query
 * builder shows for them.
 */
public class JsonTranslator {

	private static final Map<String, String> LABELS = Map.of("filter", "Query", "projection", "Projection", "sort", "Sort",
			"skip", "Skip", "limit", "Limit");

	/** The label of the option name, or null when it has none. */
	public String translate(String name) {
		// The lookup is case-sensitive, so "Filter" has no label and gives null.
		return LABELS.get(name);
	}
}
