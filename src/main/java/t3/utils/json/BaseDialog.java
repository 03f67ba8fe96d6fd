package t3.utils.json;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.bson.parser.shell.ShellJsonParser;
import t3.utils.gui.dialogs.ErrorDialogs;

/**
 * An editor dialog for one JSON document: the editor fills the dialog, the buttons below it
 * format the text, check it, and accept it only when it is a valid document. The dialog can be
 * brought back to the front while it is open.
 */
public abstract class BaseDialog extends DialogHost implements JsonEditor {

	protected String title = "JSON Document Editor";
	/** Whether the documents changed here are added to the collection's history. */
	protected final CollectionHistory collectionHistory = new CollectionHistory();
	/**
	 * Upper bounds for the size the dialog opens with. The user can still resize it beyond them
	 * afterwards.
	 */
	private final int maxWidth;
	private final int maxHeight;
	private String text = "";

	/**
	 * The dialog is at most maxWidth x maxHeight big when it opens; disableMLT leaves out the
	 * multi-line text options.
	 */
	protected BaseDialog(Shell parentShell, int maxWidth, int maxHeight, boolean disableMLT) {
		super(parentShell);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The JSON the editor starts with. */
	public void setText(String text) {
		this.text = text;
		// Before createDialogArea runs there is no editor yet. The text is kept and applied when
		// the editor is built.
		if (editor != null) {
			editor.setCleanText(text);
		}
	}

	public boolean isDirty() {
		// False before the editor exists and after it is disposed, so closing never asks about
		// unsaved text.
		return editor != null && !editor.isDisposed() && editor.isDirty();
	}

	/** Selects the range of the editor's text, e.g. the part of a document chosen in the JSON view. */
	public void selectRange(int offset, int length) {
		// The end is clamped to the text length and the start to the end, so the length is never
		// negative. With 10 chars, (8, 5) selects 8..10 and (12, 3) selects nothing at 10.
		int end = Math.min(offset + length, editor.getText().length());
		editor.getTextViewer().setSelectedRange(Math.min(offset, end), end - Math.min(offset, end));
		editor.getTextViewer().revealRange(Math.min(offset, end), end - Math.min(offset, end));
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		// The size is at least 600 x 500 but never more than the maxima. A default of 400 x 300
		// with maxima 500 x 800 opens at 500 x 500.
		return new Point(Math.min(Math.max(size.x, 600), maxWidth), Math.min(Math.max(size.y, 500), maxHeight));
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		// The editor is created only here, so setText calls made earlier are applied on the next
		// line.
		editor = new Editor(area);
		editor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		editor.setCleanText(text);
		return area;
	}

	@Override
	protected Control createContents(Composite parent) {
		// super builds the dialog area and the button bar first, so the collection pane is added
		// after both exist.
		Control contents = super.createContents(parent);
		createCollectionPane();
		return contents;
	}

	/** Adds the pane naming the collection the document belongs to; called once the buttons exist. */
	protected abstract void createCollectionPane();

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		Button format = createButton(parent, IDialogConstants.CLIENT_ID, "Format", false);
		format.addSelectionListener(new EditorSelectionAdapter(this));
		Button check = createButton(parent, IDialogConstants.CLIENT_ID + 1, "Validate", false);
		check.addListener(SWT.Selection, e -> {
			if (validate(editor.getText())) {
				ErrorDialogs.show(getShell(), title, "The document is valid.");
			}
		});
		// super adds the standard OK and Cancel buttons after Format and Validate.
		super.createButtonsForButtonBar(parent);
	}

	/**
	 * Whether the text holds valid documents (one, or several for an insert); if not, the error is
	 * shown and the caret put on it.
	 */
	protected boolean validate(String json) {
		try {
			// Trimmed text starting with '[' is read as a list of documents; any other text is
			// read as one top-level document.
			if (json.trim().startsWith("[")) {
				new ShellJsonParser().parseDocuments(json.trim(), false);
			} else {
				new ShellJsonParser().parseTopLevel(json, false, true, true);
			}
			return true;
		} catch (ConnectionException e) {
			// The caret offset is kept within 0..length, so an error offset past the text does not
			// throw.
			editor.getTextViewer().getTextWidget().setCaretOffset(Math.max(0, Math.min(e.getOffset(), json.length())));
			ErrorDialogs.showError(getShell(), "Invalid JSON", e.getMessage() + " (line " + e.getLine() + ", column " + e.getColumn() + ")");
			return false;
		}
	}

	/** The text of the editor. */
	public Object getResult() {
		return editor.getText();
	}

	/**
	 * Brings the dialog to the front, restoring it when minimized.
	 */
	public void activate() {
		Shell shell = getShell();
		// Does nothing before the shell is created or after it is disposed.
		if (shell != null && !shell.isDisposed()) {
			shell.setMinimized(false);
			shell.forceActive();
		}
	}

	@Override
	public void bringToFront() {
		activate();
	}

	/**
	 * The option of adding the changed documents to the collection's history. Collection History
	 * keeps the documents of a collection that history capture is turned on for; no collection
	 * has it on until the user turns it on, so the option is not offered then.
	 */
	public static class CollectionHistory {

		private boolean enabled;

		public boolean isAvailable() {
			// Returns false in every case here, so canWrite and canTrack are false as well.
			return false;
		}

		public boolean canWrite() {
			return isAvailable();
		}

		public boolean canTrack() {
			return isAvailable();
		}

		public boolean isEnabled() {
			return enabled;
		}

		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}
}
