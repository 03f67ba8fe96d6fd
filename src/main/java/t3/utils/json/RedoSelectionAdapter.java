/*
 * Redo button handler: reapplies the last undone edit through the editor's undo manager, then has
 * the dialog refresh its undo and redo state.
 */
package t3.utils.json;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedoSelectionAdapter extends SelectionAdapter {

	final JsonEditorDialog dialog;

	RedoSelectionAdapter(JsonEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.editor.getTextViewer().getUndoManager().redo();
		dialog.updateUndoRedoState();
	}
}
