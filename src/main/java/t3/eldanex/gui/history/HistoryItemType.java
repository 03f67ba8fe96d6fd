package t3.eldanex.gui.history;

/**
 * The kinds of history item, as the user reads them.
 */
public enum HistoryItemType {
	QUERY("Query"),
	AGGREGATION("Aggregation"),
	SCRIPT("Script");

	private final String description;

	HistoryItemType(final String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/** The kind of an item type given by its name (or itself); QUERY for an unknown one. */
	public static HistoryItemType fromAbstractHistoryItemType(final Object type) {
		for (final HistoryItemType value : values()) {
			// String.valueOf gives a constant's own name and turns null into "null", so both a
			// name and the enum itself match, ignoring case.
			if (value.name().equalsIgnoreCase(String.valueOf(type))) {
				return value;
			}
		}
		// Unknown or null types fall back to QUERY instead of failing.
		return QUERY;
	}
}
