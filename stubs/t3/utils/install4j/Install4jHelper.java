/*
 * Stand-in for the install4j launcher runtime (splash screen and update check of the installed
 * program), which is not served here: there is no splash screen to hide and no update is ever
 * found.
 */
package t3.utils.install4j;

public final class Install4jHelper {

	private Install4jHelper() {
	}

	/** Hides the launcher's splash screen; there is none, so this does nothing. */
	public static void hideSplashScreen() {
	}

	/** The version of a newer release on the update server, or null: always null (no update). */
	public static String findUpdate() {
		return null;
	}
}
