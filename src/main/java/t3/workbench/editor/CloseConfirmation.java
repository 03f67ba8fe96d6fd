package t3.workbench.editor;

import t3.utils.CompletionCallback;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Asks whether an editor with unsaved changes may close and discard them.
 */
public final class CloseConfirmation {

	private CloseConfirmation() {
	}

	public static void confirm(ClosableEditor editor, CompletionCallback callback, EditorContext context) {
		// On "no" nothing happens and the callback never runs. On "yes" the editor is closed by
		// force first, then the callback runs.
		if (MessageDialogs.confirm(context.shell(), "Unsaved Changes", "The editor has unsaved changes. Close it and discard them?")) {
			editor.close(true);
			callback.onComplete();
		}
	}
}
