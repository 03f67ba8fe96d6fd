package t3.eldanex.gui.datamasking.datamaskinggui.dialogs;

import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingField;

/**
 * Builds the field dialog for a new field (its name is shown first).
 */
public class FieldDialogBuilder {

	private final Shell shell;
	private final MaskingField field;
	/**
	 * ADD_CHILD is used when mode is never set.
	 */
	private FieldDialogMode mode = FieldDialogMode.ADD_CHILD;

	public FieldDialogBuilder(Shell shell, MaskingField field) {
		this.shell = shell;
		this.field = field;
	}

	public FieldDialogBuilder mode(FieldDialogMode mode) {
		this.mode = mode;
		return this;
	}

	/** The same as {@link #mode(FieldDialogMode)}. */
	public FieldDialogBuilder withMode(FieldDialogMode mode) {
		return mode(mode);
	}

	public FieldDialog build() {
		// Each build makes a new dialog that starts with the field's name.
		return new FieldDialog(shell, mode, field.getFrame().getName());
	}
}
