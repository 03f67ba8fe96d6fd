package t3.utils.time;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Prints an instant as a UTC date and time, e.g. "2030-01-31 12:00:00".
 */
public final class InstantFormatter {

	/**
	 * Formatting an Instant needs a zone for its date fields, hence UTC. The formatter is
	 * immutable, so one shared instance is enough.
	 */
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

	private InstantFormatter() {
	}

	public static String format(final Instant instant) {
		return FORMAT.format(instant);
	}
}
