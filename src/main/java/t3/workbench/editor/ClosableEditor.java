package t3.workbench.editor;

import t3.utils.CompletionCallback;

/**
 * An editor that asks before it closes with unsaved changes.
 */
public interface ClosableEditor {

	/** Asks about unsaved changes; the callback runs once the editor may close. */
	void requestClose(CompletionCallback callback);

	/** Closes the editor; without force only when it can close. */
	boolean close(boolean force);

	/**
	 * Whether close(false) would close.
	 */
	boolean canClose();
}
