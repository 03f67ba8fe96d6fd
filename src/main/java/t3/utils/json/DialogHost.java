package t3.utils.json;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.text.TextViewerUndoManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.utils.FormatterFactory;
import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.editor.SyntaxType;
import t3.utils.export.ExportFormat;
import t3.utils.widgets.editor.EditorWidget;

/**
 * A dialog around a JSON editor.
 */
public abstract class DialogHost extends Dialog {

	/**
	 * Null until a subclass creates it in createDialogArea.
	 */
	protected Editor editor;

	protected DialogHost(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * A JSON text editor with undo and redo; it is dirty once its text differs from the text it
	 * was given.
	 */
	public static class Editor extends EditorWidget {

		private String cleanText = "";

		public Editor(Composite parent) {
			super(parent, SWT.BORDER, SyntaxType.JAVA_JSON, SWT.NONE);
			// The undo history keeps at most 200 changes.
			TextViewerUndoManager undoManager = new TextViewerUndoManager(200);
			getTextViewer().setUndoManager(undoManager);
			undoManager.connect(getTextViewer());
		}

		/** The text it starts with, taken as not changed. */
		public void setCleanText(String text) {
			cleanText = text;
			setText(text);
			// The reset comes after setText, so undo cannot step back past the starting text.
			getTextViewer().getUndoManager().reset();
		}

		public boolean isDirty() {
			// Compares the text itself, so undoing back to the starting text makes the editor
			// clean again.
			return !cleanText.equals(getText());
		}

		/** Writes the JSON again, indented in the mongo shell format; text that is no JSON stays. */
		public void format() {
			try {
				setText(new FormatterFactory().forFormat(ExportFormat.JSON_MONGO_SHELL)
						.format(new ShellJsonParser().parseTopLevel(getText(), false, false, true), null).text);
			} catch (ConnectionException e) {
				// On a parse error the text is left as it is and the caret goes to the error
				// offset, kept within the text length.
				getTextViewer().getTextWidget().setCaretOffset(Math.min(e.getOffset(), getText().length()));
			}
		}

		@Override
		public void addKeyListener(KeyListener listener) {
			// Listeners go on the inner styled text, the control that gets the keyboard focus (see
			// setFocus).
			getTextViewer().getTextWidget().addKeyListener(listener);
		}

		/** A listener of the keys that undo, told after the undo manager. */
		public void addUndoKeyListener(KeyListener listener) {
			getTextViewer().getTextWidget().addKeyListener(listener);
		}

		public void addModifyListener(ModifyListener listener) {
			getTextViewer().getTextWidget().addModifyListener(listener);
		}

		@Override
		public boolean setFocus() {
			org.eclipse.swt.custom.StyledText text = getTextViewer().getTextWidget();
			// Returns false, rather than throwing, once the text widget is gone.
			return text != null && !text.isDisposed() && text.setFocus();
		}
	}
}
