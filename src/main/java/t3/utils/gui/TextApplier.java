package t3.utils.gui;

import org.eclipse.jface.text.BadLocationException;

import t3.utils.widgets.editor.EditorWidget;

/**
 * Puts reworked text (e.g. formatted code) into an editor without redrawing it on the way.
 */
public class TextApplier {

	/**
	 * Stops the editor's redrawing, which the caller turns on again once it has set the text, and
	 * tells whether the editor shows the text already: then its text, caret and undo history stay
	 * as they are, and the caller has nothing to set.
	 *
	 * @throws BadLocationException when the text can't be put in at its place
	 */
	public boolean apply(final EditorWidget editor, final String text) throws BadLocationException {
		// Redrawing is turned off before the comparison, so it stays off whichever way the result
		// goes.
		editor.setRedraw(false);
		// A null text never counts as shown, so the caller still sets the text.
		return text != null && text.equals(editor.getText());
	}
}
