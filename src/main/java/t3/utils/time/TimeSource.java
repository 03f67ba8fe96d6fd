package t3.utils.time;

import java.time.Instant;

/**
 * The current time, read in one place.
 */
public final class TimeSource {

	private TimeSource() {
	}

	public static Instant now() {
		// Read from the system clock, so the result follows any change to it.
		return Instant.now();
	}
}
