package t3.settings;

/**
 * Preferences that imports read: data masking masks the masked fields unless it is turned off;
 * no row limit is set.
 */
public final class Prefs {

	/**
	 * -1 means no limit; any value of zero or more is a limit.
	 */
	public static int rowLimit = -1;

	public static boolean maskingEnabled = true;

	private Prefs() {
	}

	public static boolean isMaskingEnabled() {
		return maskingEnabled;
	}

	public static boolean hasRowLimit() {
		return rowLimit >= 0;
	}
}
