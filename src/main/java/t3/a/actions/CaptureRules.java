package t3.a.actions;

import t3.utils.props.ResultSourceRegistry;

/**
 * The rules of Collection History capture: whether it is on for the whole program (a setting).
 */
public final class CaptureRules {

	private static final String ENABLED_KEY = "collectionHistoryEnabled";

	private CaptureRules() {
	}

	public static boolean isCaptureEnabled() {
		return ResultSourceRegistry.getInstance().getPreferences().getBoolean(ENABLED_KEY, false);
	}

	public static void enableCapture() {
		setCaptureEnabled(true);
	}

	public static void disableCapture() {
		setCaptureEnabled(false);
	}

	private static void setCaptureEnabled(final boolean enabled) {
		ResultSourceRegistry.getInstance().getPreferences().setProperty(ENABLED_KEY, String.valueOf(enabled));
		ResultSourceRegistry.getInstance().save();
	}
}
