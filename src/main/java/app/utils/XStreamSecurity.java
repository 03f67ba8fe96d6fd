package app.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

/**
 * Restricts what an XStream instance may create when it reads XML from a file: null, primitives,
 * strings, dates, the standard collections and maps, and the program's own classes. Anything else
 * (e.g. classes an attacker could use to run code) is refused.
 */
public final class XStreamSecurity {

	private XStreamSecurity() {
	}

	public static void configure(XStream xstream) {
		// NONE removes every permission granted earlier, so it must come first; the grants below
		// then apply.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		// A type hierarchy permission also covers subclasses and implementations, e.g. any
		// Collection or Map class.
		xstream.allowTypeHierarchy(String.class);
		xstream.allowTypeHierarchy(Number.class);
		xstream.allowTypeHierarchy(java.util.Date.class);
		xstream.allowTypeHierarchy(java.util.Collection.class);
		xstream.allowTypeHierarchy(java.util.Map.class);
		// This allows every enum type, not only the program's own.
		xstream.allowTypeHierarchy(Enum.class);
		xstream.allowTypesByWildcard(Serialization.PROGRAM_PACKAGES);
	}
}
