/*
 * Shows the validation settings of a collection and hands back edited ones. The validator JSON,
 * validation level and validation action are pre-filled from the options passed in. On OK the
 * values are read into a new options object, which goes to the apply callback before the dialog
 * closes. A validator that fails to parse shows an error, and the dialog stays open.
 */
package app.eldanex.gui;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.collection.ImportOptions;

/** Shows the validation options that the controller read from a collection and applies the edited ones. */
class CollectionOptionsDialog extends Dialog {

	/**
	 * These options only fill the fields and are never changed here; the edited values go into a
	 * new object.
	 */
	private final ImportOptions current;
	/**
	 * Called at most once per OK, and only after the validator text has parsed; it runs before the
	 * dialog closes.
	 */
	private final java.util.function.Consumer<ImportOptions> apply;
	private Text validator;
	private Combo level, action;

	CollectionOptionsDialog(final Shell parent, final ImportOptions current, final java.util.function.Consumer<ImportOptions> apply) {
		super(parent);
		this.current = current;
		this.apply = apply;
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		shell.setText("Collection Options");
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));
		validator = AddCollectionDialog.text(area, "Validator (JSON)");
		// The current options must carry a non-null validator, as toJson is called on it.
		validator.setText(current.validator.toJson());
		level = AddCollectionDialog.combo(area, "Validation Level", "strict", "moderate", "off");
		level.setText(current.validationLevel);
		action = AddCollectionDialog.combo(area, "Validation Action", "error", "warn");
		action.setText(current.validationAction);
		return area;
	}

	@Override
	protected void okPressed() {
		final ImportOptions edited = new ImportOptions();
		try {
			// Any RuntimeException from parsing shows the message and returns without
			// super.okPressed. The dialog then stays open with the entered text, and apply is not
			// called.
			edited.validator = Document.parse(validator.getText());
		} catch (final RuntimeException ex) {
			MessageDialog.openError(getShell(), "Collection Options", "Invalid JSON: " + ex.getMessage());
			return;
		}
		edited.validationLevel = level.getText();
		edited.validationAction = action.getText();
		apply.accept(edited);
		super.okPressed();
	}
}
