/*
 * Asks for a trimmed, non-blank field name, an optional "Mask" operation and, in ADD_CHILD mode
 * only, whether the field goes first. The results are set only when OK passes the name check;
 * until then the getters return the initial name, an empty operation list and false. Callers read
 * them after open returns OK.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for the name and the masking of a new field of the masking unit; a child field may go
 * first among the children of the selected field.
 */
public class FieldDialog extends Dialog {

	/** The masking operation: the values are replaced by asterisks. */
	public static final String MASK = "Mask";

	private final FieldDialogMode mode;
	private String fieldName;
	/**
	 * Gets at most one MASK entry, added in okPressed after the name check passes.
	 */
	private final List<String> operations = new ArrayList<>();
	private boolean insertFirst;
	private Text nameText;
	private Button maskButton;
	private Button firstButton;

	FieldDialog(Shell shell, FieldDialogMode mode, String fieldName) {
		super(shell);
		this.mode = mode;
		this.fieldName = fieldName;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(mode == FieldDialogMode.ADD_CHILD ? "Add Child Field" : "Add Sibling Field");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		new Label(area, SWT.NONE).setText("Field name:");
		nameText = new Text(area, SWT.BORDER);
		// Prefilled with the name given to the constructor, for example the selected field's frame
		// name that the builder passes.
		nameText.setText(fieldName);
		nameText.setLayoutData(new GridData(300, SWT.DEFAULT));
		maskButton = new Button(area, SWT.CHECK);
		maskButton.setText("Mask the values (replaced by asterisks)");
		maskButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		if (mode == FieldDialogMode.ADD_CHILD) {
			// Created only in ADD_CHILD mode, so in ADD_SIBLING mode this button stays null.
			firstButton = new Button(area, SWT.CHECK);
			firstButton.setText("Insert as the first child");
			firstButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		}
		return area;
	}

	@Override
	protected void okPressed() {
		// A name of only spaces, such as "   ", trims to empty, so the dialog stays open and
		// nothing is recorded.
		if (nameText.getText().trim().isEmpty()) {
			return;
		}
		// For example, "  email " is kept as "email".
		fieldName = nameText.getText().trim();
		if (maskButton.getSelection()) {
			operations.add(MASK);
		}
		// Without the null check, ADD_SIBLING mode would fail here, because it never creates the
		// checkbox.
		insertFirst = firstButton != null && firstButton.getSelection();
		super.okPressed();
	}

	public String getFieldName() {
		return fieldName;
	}

	public List<String> getOperations() {
		// Returns the dialog's own list, not a copy, so changes by the caller are seen by getRules
		// as well.
		return operations;
	}

	/** The same as {@link #getOperations()}. */
	public List<String> getRules() {
		return operations;
	}

	public boolean isInsertFirst() {
		return insertFirst;
	}
}
