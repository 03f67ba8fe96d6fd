/*
 * Asks for the search text, pre-filled with and saved back to the find adapter's shared last
 * search, then for the replacement, which may be empty. It counts the matches, swaps them all in
 * one setText and reports the count.
 */
package t3.utils.json;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.gui.dialogs.ErrorDialogs;

/**
 * Replaces every place of a text in the editor by another; the change can be undone at once.
 */
class ReplaceSelectionAdapter extends SelectionAdapter {

	final JsonEditorDialog dialog;

	ReplaceSelectionAdapter(JsonEditorDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		replace(dialog);
	}

	static void replace(JsonEditorDialog dialog) {
		InputDialog find = new InputDialog(dialog.getShell(), "Replace", "Find:", FindSelectionAdapter.lastSearch, null);
		if (find.open() != Window.OK || find.getValue().isEmpty()) {
			return;
		}
		FindSelectionAdapter.lastSearch = find.getValue();
		InputDialog with = new InputDialog(dialog.getShell(), "Replace", "Replace \"" + find.getValue() + "\" with:", "", null);
		if (with.open() != Window.OK) {
			return;
		}
		String text = dialog.editor.getText();
		// Unlike find, matching is case-sensitive; countMatches and String.replace both scan
		// non-overlapping from the left, so "aaa" with "aa" counts 1 and is replaced once.
		int count = StringUtils.countMatches(text, find.getValue());
		if (count > 0) {
			dialog.editor.setText(text.replace(find.getValue(), with.getValue()));
		}
		// The report also appears when nothing matched, as "0 replaced.".
		ErrorDialogs.show(dialog.getShell(), "Replace", count + " replaced.");
		dialog.updateUndoRedoState();
	}
}
