package t3.utils;

/**
 * Display forms of numbers.
 */
public final class Formats {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

	private Formats() {
	}

	/**
	 * A byte count in the largest unit that keeps it at 1 or more, e.g. 1536 as "1.5 KB".
	 */
	public static String formatSize(Number bytes) {
		if (bytes == null)
			return "";
		double size = bytes.doubleValue();
		int unit = 0;
		// The unit stops at PB, so larger sizes stay in PB, e.g. 2048 PB.
		while (size >= 1024 && unit < UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		// Plain bytes are shown as a whole number, without a fraction.
		if (unit == 0)
			return bytes.longValue() + " B";
		// ROOT keeps '.' as the decimal separator whatever the default locale is.
		return String.format(java.util.Locale.ROOT, "%.1f %s", size, UNITS[unit]);
	}
}
