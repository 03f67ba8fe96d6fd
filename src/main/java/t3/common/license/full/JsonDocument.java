package t3.common.license.full;

/**
 * Licence key text helpers.
 */
public final class JsonDocument {

	private JsonDocument() {
	}

	/** The key without the blanks and line breaks that copying adds around and inside it. */
	public static String normalize(final String key) {
		// Removes whitespace inside the key as well: "AB CD\nEF" becomes "ABCDEF".
		return key.replaceAll("\\s+", "");
	}
}
