package t3.utils;

/**
 * What the whole program shares: its name, version, licence state and features.
 */
public final class AppContext {

	private static final String APP_NAME = "MongoDB Client";

	private AppContext() {
	}

	public static String getAppName() {
		return APP_NAME;
	}
}
