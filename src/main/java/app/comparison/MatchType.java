package app.comparison;

/**
 * How a field name is matched against a document path: either as the exact path,
 * or wherever it occurs as whole path segments (eg. "_id" matches "_id" and also "A.B._id").
 */
public enum MatchType {
	ABSOLUTE_PATH, ANY_OCCURRENCE, N_A;

	@Override
	public String toString() {
		if (this == ABSOLUTE_PATH) {
			return "Absolute Path";
		}
		if (this == ANY_OCCURRENCE) {
			return "Any Occurrence";
		}
		if (this == N_A) {
			return "n/a";
		}
		// Reached only if a constant is added without a display name.
		return super.toString();
	}

	/**
	 * Returns the correct MatchType for the given string, which was
	 * generated using {@link #toString()}.
	 * For invalid strings, this method will return {@link MatchType#N_A}.
	 *
	 * @param s Input string
	 * @return matching {@link MatchType}
	 */
	public static MatchType fromString(String s) {
		if (ABSOLUTE_PATH.toString().equals(s)) {
			return ABSOLUTE_PATH;
		}
		if (ANY_OCCURRENCE.toString().equals(s)) {
			return ANY_OCCURRENCE;
		}
		// N_A is never parsed from its own "n/a" text. Every unknown string and null map to N_A.
		return N_A;
	}
}
