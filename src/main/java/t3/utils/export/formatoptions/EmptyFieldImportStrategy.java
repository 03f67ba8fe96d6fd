package t3.utils.export.formatoptions;

/**
 * What a CSV import makes of an empty field. Stored by ordinal in the settings.
 */
public enum EmptyFieldImportStrategy {
	/**
	 * The settings keep the ordinal, so the order must stay. A new strategy goes last.
	 */
	MAKE_NULL("Make null"),
	SKIP("Skip the field"),
	EMPTY_STRING("Keep an empty string");

	private final String description;

	EmptyFieldImportStrategy(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
