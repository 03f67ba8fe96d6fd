package app.utils;

import java.util.List;

/**
 * Picks the elements of a type from a list.
 */
public final class TypeFilters {

	private TypeFilters() {
	}

	/** The elements that are instances of the type, in their order. */
	public static List ofType(final List list, final Class type) {
		// Null elements never match isInstance. The result of toList cannot be modified.
		return (List) list.stream().filter(type::isInstance).toList();
	}
}
