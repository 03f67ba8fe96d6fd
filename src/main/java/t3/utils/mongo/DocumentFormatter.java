package t3.utils.mongo;

import java.time.ZoneId;

import t3.utils.PreferenceStore;

/**
 * Display preferences for documents; dates are shown in the time zone set from the settings.
 */
public class DocumentFormatter implements PreferenceStore {

	/**
	 * volatile, so a zone set on one thread is seen by the threads that format dates.
	 */
	private static volatile ZoneId zone = ZoneId.systemDefault();

	/**
	 * Sets the time zone dates are shown in; null or empty means the system's zone.
	 */
	public static void setZone(final String zoneId) {
		// An unknown id makes ZoneId.of throw, and the current zone is kept.
		zone = zoneId == null || zoneId.isEmpty() ? ZoneId.systemDefault() : ZoneId.of(zoneId);
	}
}
