package t3.common.license.app;

import java.io.File;
import java.time.Instant;
import java.util.jar.Attributes;

import t3.utils.AppContext;

/**
 * The program's version ("major.minor.patch", from the manifest of its jar, 1.0.0 when it runs from
 * classes) and the time it was built (that of its jar or classes).
 */
public final class AppInfo {

	/**
	 * Starts at 1.0.0, and any part the manifest version lacks keeps its default: "3.2" gives
	 * 3.2.0.
	 */
	private final int[] parts = { 1, 0, 0 };
	private final Instant buildTime;

	public AppInfo() {
		final Attributes attributes = AppContext.getInstance().getManifestAttributes();
		final String version = attributes == null ? null : attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		if (version != null) {
			// Any run of non-digits separates numbers, so "2.4.1-beta" gives 2, 4 and 1, and
			// numbers after the third are ignored.
			final String[] numbers = version.split("\\D+");
			for (int i = 0; i < Math.min(numbers.length, parts.length); i++) {
				// A leading non-digit makes the first element empty: "v2.4" reads as 0.2.4. A
				// number too large for an int throws here.
				parts[i] = numbers[i].isEmpty() ? 0 : Integer.parseInt(numbers[i]);
			}
		}
		final File location = new File(AppInfo.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		// lastModified is 0 when the location can't be read, which gives the epoch.
		buildTime = Instant.ofEpochMilli(location.lastModified());
	}

	public int getMajorVersion() {
		return parts[0];
	}

	public int getMinorVersion() {
		return parts[1];
	}

	public int getPatchVersion() {
		return parts[2];
	}

	public Instant getBuildTime() {
		return buildTime;
	}

	public String getFullVersion() {
		return parts[0] + "." + parts[1] + "." + parts[2];
	}
}
