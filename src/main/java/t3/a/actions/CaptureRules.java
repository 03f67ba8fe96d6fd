package t3.a.actions;

import t3.utils.connman.Connection2;
import t3.utils.connman.ConnectionId;
import t3.utils.props.ResultSourceRegistry;

/**
 * The rules of Collection History capture: whether it is on for the whole program (a setting),
 * and which connections and collections it keeps the history of.
 */
public final class CaptureRules {

	private static final String ENABLED_KEY = "collectionHistoryEnabled";

	private CaptureRules() {
	}

	public static boolean isCaptureEnabled() {
		// Off unless true has been saved.
		return ResultSourceRegistry.getInstance().getPreferences().getBoolean(ENABLED_KEY, false);
	}

	/** Capture is on for the connection while the Collection History setting is on. */
	public static boolean isConnectionLevel(final Connection2 connection) {
		// Any connection is captured while the global setting is on; nothing about the connection
		// besides null is checked.
		return connection != null && isCaptureEnabled();
	}

	/** System collections and databases keep no history. */
	public static boolean isDocumentLevel(final Connection2 connection, final String database, final String collection) {
		// Ignores the connection and the setting; it only excludes system namespaces.
		return !Connection2.isSystem(database, collection);
	}

	/** The documents themselves are kept (snapshots) whenever capture is on. */
	public static boolean isAllSnapshotsOn(final Connection2 connection) {
		return isCaptureEnabled();
	}

	/**
	 * Update and delete changes follow the same single setting.
	 */
	public static boolean isAllUpdateChanges(final Connection2 connection) {
		return isCaptureEnabled();
	}

	public static boolean isAllDeleteChanges(final Connection2 connection) {
		return isCaptureEnabled();
	}

	/**
	 * Whether the profile comes from a Team Sharing folder; profiles here come from the local
	 * store only (the sharing service is a stand-in that shares none).
	 */
	public static boolean isShared(final ConnectionId profile) {
		return false;
	}

	public static void enableCapture() {
		setCaptureEnabled(true);
	}

	public static void disableCapture() {
		setCaptureEnabled(false);
	}

	private static void setCaptureEnabled(final boolean enabled) {
		// Saved straight away, so the choice outlasts the session.
		ResultSourceRegistry.getInstance().getPreferences().setProperty(ENABLED_KEY, String.valueOf(enabled));
		ResultSourceRegistry.getInstance().save();
	}
}
