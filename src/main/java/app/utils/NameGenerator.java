package app.utils;

import java.util.List;

/**
 * Makes names unique among others.
 */
public final class NameGenerator {

	private NameGenerator() {
	}

	/** The name itself when no other has it, else the name with the first free number, e.g. "orders (2)". */
	public static String makeUnique(final String name, final List<String> taken) {
		// A name nobody has is returned unchanged.
		String unique = name;
		// Numbering starts at 2, e.g. with "orders" and "orders (2)" taken, the result is "orders
		// (3)".
		for (int i = 2; taken.contains(unique); i++) {
			unique = name + " (" + i + ")";
		}
		return unique;
	}
}
