package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

/**
 * The options of the source change dialog: keep the masking configuration, or scan the new
 * source for a default one.
 */
enum DocumentFinalizer {
	DEFAULT("Keep the current data masking configuration"),
	CREATE_NEW_CONFIGURATION("Scan the new source and create a default data masking configuration");

	private final String description;

	DocumentFinalizer(String description) {
		this.description = description;
	}

	int getIndex() {
		// Follows declaration order, so reordering the constants changes which dialog option maps
		// to which constant.
		return ordinal();
	}

	String getDescription() {
		return description;
	}
}
