package t3.utils.connman.version;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * A MongoDB server version such as 3.6 or 4.2.1; missing parts count as 0.
 */
public final class ServerVersion implements Comparable<ServerVersion> {

	private final int[] parts;

	private ServerVersion(int[] parts) {
		// The array is cloned, so later changes to the caller's array leave this version
		// unchanged.
		this.parts = parts.clone();
	}

	public static ServerVersion of(int... parts) {
		return new ServerVersion(parts);
	}

	/**
	 * Parses a version text such as "2.6" or "4.2.1"; anything from the first character that is
	 * neither a digit nor a dot on (e.g. "-rc1") is ignored. Returns the fallback when the text
	 * starts with no number.
	 */
	public static ServerVersion parse(String text, ServerVersion fallback) {
		// Everything from the first character that is neither a digit nor a dot is cut:
		// "4.2.1-rc1" gives "4.2.1", while "v3.6" gives "" and so the fallback.
		String digits = text == null ? "" : text.trim().replaceAll("[^0-9.].*", "");
		if (!digits.matches("\\d+(\\.\\d+)*")) {
			return fallback;
		}
		return of(Arrays.stream(digits.split("\\.")).mapToInt(Integer::parseInt).toArray());
	}

	private int part(int i) {
		// Missing parts read as 0, so 4.2 compares equal to 4.2.0.
		return i < parts.length ? parts[i] : 0;
	}

	@Override
	public int compareTo(ServerVersion o) {
		for (int i = 0; i < Math.max(parts.length, o.parts.length); i++) {
			int c = Integer.compare(part(i), o.part(i));
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public boolean isOlderThan(ServerVersion o) {
		return compareTo(o) < 0;
	}

	public boolean isAtLeast(ServerVersion o) {
		return compareTo(o) >= 0;
	}

	public boolean isNewerThan(ServerVersion o) {
		return compareTo(o) > 0;
	}

	public String toVersionString() {
		// Parts print as given: of(4, 2) prints "4.2", not "4.2.0".
		return Arrays.stream(parts).mapToObj(String::valueOf).collect(Collectors.joining("."));
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ServerVersion && compareTo((ServerVersion) obj) == 0;
	}

	@Override
	public int hashCode() {
		// Only the first three parts, padded with 0, are hashed, so 4.2 and 4.2.0, which are
		// equal, hash alike.
		return Arrays.hashCode(new int[] { part(0), part(1), part(2) });
	}

	@Override
	public String toString() {
		return toVersionString();
	}
}
