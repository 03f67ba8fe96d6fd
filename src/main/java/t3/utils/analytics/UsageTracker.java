package t3.utils.analytics;

import org.pmw.tinylog.Logger;

/**
 * Usage events of the main window. The events are written to the debug log only; nothing is sent
 * anywhere.
 */
public enum UsageTracker {
	INSTANCE;

	public void logOpenedConnectionFromToolbarDropDown() {
		Logger.debug("Usage: opened a connection from the toolbar drop-down");
	}
}
