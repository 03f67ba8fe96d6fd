package app.utils;

/**
 * The rules of MongoDB field names.
 */
public final class FieldNameRules {

	private FieldNameRules() {
	}

	/** What is wrong with the field name, or the default when nothing is. */
	public static String orDefault(final String name, final String defaultValue) {
		// The null and empty check comes first so the later calls never run on null.
		if (name == null || name.isEmpty()) {
			return "A field name must not be empty";
		} else if (name.startsWith("$")) {
			return "A field name must not start with $";
		} else if (name.contains(".") || name.contains("\0")) {
			return "A field name must not contain a dot or a null character";
		}
		return defaultValue;
	}
}
