package t3.settings;

import app.utils.AppFeature;
import t3.utils.AppContext;

/**
 * Preferences that imports read: data masking applies only where the licence has it; no row
 * limit is set.
 */
public final class Prefs {

	public static int rowLimit = -1;

	private Prefs() {
	}

	public static boolean isMaskingEnabled() {
		return AppContext.hasFeature(AppFeature.DATA_MASKING);
	}

	public static boolean hasRowLimit() {
		return rowLimit >= 0;
	}
}
