/*
 * Immutable three-part program version that is compared field by field. Equal parts give equal
 * objects and equal hash codes, and toString joins the parts with dots.
 */
package t3.utils.connman.version;

/**
 * A version of the program, e.g. 2023.4.1 (year, month, patch).
 */
public final class Version {

	private final int major;
	private final int minor;
	private final int patch;

	private Version(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	public static Version of(int major, int minor, int patch) {
		return new Version(major, minor, patch);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Version v && v.major == major && v.minor == minor && v.patch == patch;
	}

	@Override
	public int hashCode() {
		// Base-31 mixing of the parts, e.g. 2023.4.1 gives (2023*31+4)*31+1 = 1944228.
		return (major * 31 + minor) * 31 + patch;
	}

	@Override
	public String toString() {
		return major + "." + minor + "." + patch;
	}
}
