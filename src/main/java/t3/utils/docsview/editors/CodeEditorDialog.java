/*
 * Dialog holding one EditorWidget for text of a given SyntaxType: configureShell puts the title on
 * the window, and createDialogArea builds the widget, sizes it and fills it with the initial text.
 * The widget exists only after createDialogArea has run, so calls that use sqlText depend on that
 * order; subclasses supply the name and the buttons.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.editor.SyntaxType;
import t3.utils.gui.dialogs.DocsEditor;
import t3.utils.widgets.editor.EditorWidget;

/**
 * A dialog that edits code of a syntax; its subclass makes the buttons.
 */
public abstract class CodeEditorDialog extends DocsEditor {

	private final String title;
	private final SyntaxType syntaxType;
	private final boolean wordWrap;
	private final String initialText;
	protected EditorWidget sqlText;
	protected Button wordWrapButton;
	protected Button addButton;
	protected boolean addDisabled;

	protected CodeEditorDialog(final Shell shell, final String title, final SyntaxType syntaxType, final boolean wordWrap,
			final String initialText) {
		super(shell);
		this.title = title;
		this.syntaxType = syntaxType;
		this.wordWrap = wordWrap;
		this.initialText = initialText;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		// wordWrap picks the widget's wrap style once: SWT.WRAP when true, SWT.NONE when false;
		// setWordWrap can change it later.
		sqlText = new EditorWidget(area, SWT.BORDER, syntaxType, wordWrap ? SWT.WRAP : SWT.NONE);
		final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The hints give the starting size of 600 by 300 pixels, while FILL with grab lets the
		// widget take any extra space when the dialog grows.
		data.widthHint = 600;
		data.heightHint = 300;
		sqlText.setLayoutData(data);
		sqlText.setText(initialText);
		return area;
	}

	/**
	 * sqlText is assigned in createDialogArea, so this must be called only after the dialog area
	 * exists, or it fails on a null field.
	 */
	public void setWordWrap(final boolean wrap) {
		sqlText.setWordWrap(wrap);
	}

	/** Adds controls to the button bar before the buttons; none by default. */
	protected void addExtraControls(final Composite buttonBar) {
	}

	/** The name the dialog is known by. */
	public abstract String getDialogName();
}
