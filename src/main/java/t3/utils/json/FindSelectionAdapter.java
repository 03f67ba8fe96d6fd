package t3.utils.json;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.ErrorDialogs;

/**
 * Finds the next place of a text in the editor, from the caret on and then from the top, ignoring
 * case; it is selected.
 */
class FindSelectionAdapter extends SelectionAdapter {

	/** The text last looked for. */
	static String lastSearch = "";

	final JsonEditorDialog dialog;

	FindSelectionAdapter(JsonEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		find(dialog);
	}

	static void find(JsonEditorDialog dialog) {
		InputDialog input = new InputDialog(dialog.getShell(), "Find", "Find:", lastSearch, null);
		// Cancelling or entering an empty text does nothing, and the last search stays as it was.
		if (input.open() != Window.OK || input.getValue().isEmpty()) {
			return;
		}
		// Static, so the last search is shared by every dialog and is the default for Replace.
		lastSearch = input.getValue();
		StyledText text = dialog.editor.getTextViewer().getTextWidget();
		String content = text.getText().toLowerCase();
		String wanted = lastSearch.toLowerCase();
		// The search starts at the selection's end, so repeating it finds the next match. It wraps
		// to the top when nothing follows.
		int found = content.indexOf(wanted, text.getSelection().y);
		if (found < 0) {
			found = content.indexOf(wanted);
		}
		if (found < 0) {
			ErrorDialogs.show(dialog.getShell(), "Find", "\"" + lastSearch + "\" was not found.");
		} else {
			text.setSelection(found, found + wanted.length());
			text.showSelection();
		}
	}
}
