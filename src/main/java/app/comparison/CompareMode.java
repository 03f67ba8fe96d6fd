package app.comparison;

/**
 * Which fields a comparison compares: all of them, only the comparison fields, or all but the
 * ignored fields.
 */
public enum CompareMode {
	ALL_FIELDS("All fields"), SPECIFIC_FIELDS("Specific fields"), ALL_FIELDS_EXCEPT("All fields, except");

	private final String text;

	CompareMode(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	/** The mode whose {@link #toString()} the text is; ALL_FIELDS for any other text. */
	public static CompareMode fromString(String text) {
		// This matches the display text, not the constant name, and the match is case-sensitive.
		for (CompareMode mode : values()) {
			if (mode.text.equals(text)) {
				return mode;
			}
		}
		// Null or unknown text gives ALL_FIELDS rather than an error.
		return ALL_FIELDS;
	}
}
