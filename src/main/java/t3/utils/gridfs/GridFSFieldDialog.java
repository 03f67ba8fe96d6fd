/*
 * Dialog that picks a GridFS field and, in set mode, a JSON value for it, plus whether all of the
 * bucket's files are meant. createDialogArea builds the widgets, showValue prefills the value from
 * the file info, and okPressed copies the choices into field, value and allFiles for the caller to
 * read once open returns OK.
 */
package t3.utils.gridfs;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.bson.DocumentConverter;

/**
 * Asks which field of a GridFS file (name, aliases, metadata) to set, and to what, or to remove;
 * on this file or on all files of the bucket.
 */
class GridFSFieldDialog extends Dialog {

	/**
	 * The combo lists the fields in this order, so a combo index maps straight into this array,
	 * and METADATA is preselected.
	 */
	private static final GridFSField[] FIELDS = {GridFSField.METADATA, GridFSField.ALIASES, GridFSField.NAME};

	private final boolean set;
	private final GridFSFileInfo file;
	private Combo fields;
	private Text valueText;
	private Button all;
	/**
	 * These are filled only by okPressed, because the widgets are disposed once the dialog closes.
	 */
	GridFSField field;
	String value;
	boolean allFiles;

	GridFSFieldDialog(Shell parent, boolean set, GridFSFileInfo file) {
		super(parent);
		this.set = set;
		this.file = file;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(set ? "Edit Field" : "Remove Field");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Field");
		fields = new Combo(area, SWT.READ_ONLY);
		for (final GridFSField f : FIELDS)
			fields.add(f.toString());
		fields.select(0);
		// The value box exists only in set mode; otherwise valueText stays null and showValue is
		// never connected.
		if (set) {
			new Label(area, SWT.NONE).setText("Value (JSON)");
			valueText = new Text(area, SWT.BORDER | SWT.MULTI | SWT.WRAP);
			final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.widthHint = 350;
			data.heightHint = 60;
			valueText.setLayoutData(data);
			fields.addListener(SWT.Selection, e -> showValue());
			showValue();
		}
		// An empty cell, so that the checkbox lands in the second column.
		new Label(area, SWT.NONE);
		all = new Button(area, SWT.CHECK);
		all.setText("All files of the bucket");
		return area;
	}

	/** The file's current value of the chosen field, where the file info holds it. */
	private void showValue() {
		final GridFSField chosen = FIELDS[fields.getSelectionIndex()];
		// NAME shows the file name, and METADATA shows its JSON or {} when there is none. ALIASES
		// always starts as [].
		valueText.setText(chosen == GridFSField.NAME ? file.getName()
				: chosen == GridFSField.METADATA && file.getMetadata() != null ? DocumentConverter.convert(file.getMetadata()).toJson()
						: chosen == GridFSField.METADATA ? "{}" : "[]");
	}

	@Override
	protected void okPressed() {
		field = FIELDS[fields.getSelectionIndex()];
		value = set ? valueText.getText() : null;
		allFiles = all.getSelection();
		super.okPressed();
	}
}
