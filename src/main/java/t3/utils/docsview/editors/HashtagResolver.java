package t3.utils.docsview.editors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.capture.CaptureFlags;
import t3.utils.FieldRules;
import t3.utils.docsview.editors.converters.StringConverter;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.gui.dialogs.ErrorDialogs;

/**
 * The editor dialog of a string value; with another converter, of a value written as text (code,
 * objects, arrays ...). Apply checks the text and writes it again as the value it stands for; a
 * checkbox tells whether the change is added to Collection History.
 */
public class HashtagResolver extends AbstractEditorDialog {

	/**
	 * Field initializer, so the panel exists before the constructor body and createDialogArea.
	 */
	final EditorPanel editorPanel = new EditorPanel();
	final CaptureFlags editorContext;
	private final ValueConverter converter;
	private final String title;
	private Object result;

	/**
	 * Plain strings: the StringConverter keeps the text unchanged and never reports an error.
	 */
	public HashtagResolver(Shell parentShell, CaptureFlags editorContext) {
		this(parentShell, editorContext, new StringConverter(), "Editor: String");
	}

	protected HashtagResolver(Shell parentShell, CaptureFlags editorContext, ValueConverter converter, String title) {
		super(parentShell, new FieldRules());
		// A null context becomes the default flags, so getOverride below always has flags to read.
		this.editorContext = editorContext == null ? CaptureFlags.createDefault() : editorContext;
		this.converter = converter;
		this.title = title;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		editorPanel.create(area);
		Button capture = new Button(area, SWT.CHECK);
		capture.setText("Add this change to Collection History");
		// Checked only when the flags carry an override of true; no override leaves it unchecked.
		capture.setSelection(editorContext.getOverride().orElse(false));
		capture.addSelectionListener(new CheckboxSelectionListener(this, capture));
		Button apply = new Button(area, SWT.PUSH);
		apply.setText("Apply");
		apply.addSelectionListener(new ActionSelectionListener(this));
		return area;
	}

	/**
	 * Must be called before open: EditorPanel.create reads result to fill the text.
	 */
	@Override
	public void setInitialValue(Object value) {
		result = value;
	}

	@Override
	public Object getResult() {
		return result;
	}

	/**
	 * The dialog closes only when the text converts; on an error it stays open with the user's
	 * text.
	 */
	@Override
	protected void okPressed() {
		if (editorPanel.apply()) {
			super.okPressed();
		}
	}

	/** The text area of the value. */
	final class EditorPanel {

		private Text text;

		void create(Composite parent) {
			text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
			GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.widthHint = 480;
			data.heightHint = 200;
			text.setLayoutData(data);
			// result is null unless setInitialValue was called; the converter then decides the
			// empty text.
			text.setText(converter.toText(result));
		}

		/** Takes the text's value as the result and shows it as its text; false if it is none. */
		boolean apply() {
			// The result changes only on success, so a failed Apply keeps the previous value.
			ValidationResult value = converter.convert(text.getText());
			if (value.getErrorMessage() != null) {
				ErrorDialogs.showError(getShell(), title, value.getErrorMessage());
				return false;
			}
			result = value.getValue();
			// Writes the value back in the converter's own form, e.g. "5.0" may come back shown
			// differently, so the user sees what is stored.
			text.setText(converter.toText(result));
			return true;
		}
	}
}
