/*
 * Handles key presses that carry the main modifier (Ctrl, or Command on macOS), sending each known
 * combination to the undo manager, the editor, find, replace or the dialog's accept action.
 */
package t3.utils.json;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * The shortcuts of the JSON document editor: Ctrl+Z undo, Ctrl+Y redo, Ctrl+A select all, Ctrl+F
 * find, Ctrl+H replace, Ctrl+Shift+F format, Ctrl+Enter accept.
 */
class QueryListener extends KeyAdapter {

	final JsonEditorDialog dialog;

	QueryListener(JsonEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if ((e.stateMask & SWT.MOD1) == 0) {
			return;
		}
		boolean shift = (e.stateMask & SWT.SHIFT) != 0;
		// The key is consumed up front and released only in the last branch, so every handled
		// shortcut blocks the widget's own handling of that key.
		e.doit = false;
		if (e.keyCode == 'z' && !shift) {
			dialog.editor.getTextViewer().getUndoManager().undo();
		} else if (e.keyCode == 'y' || e.keyCode == 'z') {
			dialog.editor.getTextViewer().getUndoManager().redo();
		} else if (e.keyCode == 'f' && shift) {
			dialog.editor.format();
		} else if (e.keyCode == 'f') {
			FindSelectionAdapter.find(dialog);
		} else if (e.keyCode == 'a') {
			dialog.editor.getTextViewer().getTextWidget().selectAll();
		} else if (e.keyCode == 'h') {
			ReplaceSelectionAdapter.replace(dialog);
		} else if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
			dialog.okPressed();
		} else {
			e.doit = true;
		}
	}
}
