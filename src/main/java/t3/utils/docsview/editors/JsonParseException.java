/*
 * Converting cell editor that places a "..." button beside its text; the button opens the editor
 * dialog of the column's FieldType, seeds it with the parsed text and, on OK, writes the dialog's
 * result back as text and applies it.
 */
package t3.utils.docsview.editors;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.document.FieldType;

/**
 * A converting cell editor with a "..." button that edits the value in the editor dialog of its
 * type.
 */
public abstract class JsonParseException extends ConvertingCellEditor {

	private final FieldType type;

	protected JsonParseException(Composite parent, FieldType type) {
		super(parent);
		this.type = type;
	}

	@Override
	protected Control createControl(Composite parent) {
		Composite row = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		// Zero margins and spacing keep the text and button flush inside the cell.
		layout.marginWidth = layout.marginHeight = layout.horizontalSpacing = 0;
		row.setLayout(layout);
		super.createControl(row).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button more = new Button(row, SWT.PUSH);
		more.setText("...");
		more.addListener(SWT.Selection, e -> openDialog());
		return row;
	}

	private void openDialog() {
		AbstractEditorDialog dialog = EditorFactory.createDialog(type, text.getShell(), context);
		// Text that fails to parse or is rejected yields a null value, so the dialog then opens
		// with its own default instead of an initial value.
		Object value = converter.convert(text.getText()).getValue();
		if (value != null) {
			dialog.setInitialValue(value);
		}
		if (dialog.open() == Window.OK) {
			text.setText(converter.toText(dialog.getResult()));
			// Applying right away stores the dialog's value without waiting for Enter or focus
			// loss.
			fireApplyEditorValue();
		}
	}
}
