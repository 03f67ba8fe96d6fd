package app.utils;

import com.thoughtworks.xstream.XStream;

/**
 * Turns objects into XStream XML and back.
 */
public final class Serialization {

	/**
	 * The program's own classes, which the XML it writes may name.
	 */
	static final String[] PROGRAM_PACKAGES = { "app.**", "t3.**" };

	private Serialization() {
	}

	/**
	 * A new XStream with XStream's default security, which also lets the program's own classes be
	 * read back.
	 */
	public static XStream newXStream() {
		XStream xstream = new XStream();
		// The "**" wildcard also matches subpackages. XStreamSecurity uses the same list, so both
		// accept the same program classes.
		xstream.allowTypesByWildcard(PROGRAM_PACKAGES);
		return xstream;
	}

	public static String toXML(Object obj) {
		// Each call builds a new XStream.
		return newXStream().toXML(obj);
	}

	public static Object fromXML(String xml) {
		return newXStream().fromXML(xml);
	}
}
