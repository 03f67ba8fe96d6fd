package t3.utils.gui;

import t3.utils.TabCloseRequest;
import t3.utils.attributes.AttributeSource;

/**
 * A tab of the main window that may hold unsaved changes, and whose state is kept with the
 * session.
 */
public interface ClosableTab {

	/** Asks about unsaved changes; true when the user cancelled, so the tab stays open. */
	default boolean promptSaveChanges() {
		// Default: no unsaved changes, never cancels.
		return false;
	}

	/**
	 * Does nothing by default.
	 */
	default void handleUnsavedChanges(TabCloseRequest request) {
	}

	/** Whether the tab may close; force closes it without asking. */
	default boolean canClose(boolean force) {
		// Default allows closing, forced or not.
		return true;
	}

	/** The state the tab is rebuilt from in the next session. */
	AttributeSource getState();
}
