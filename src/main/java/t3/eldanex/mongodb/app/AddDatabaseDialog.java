package t3.eldanex.mongodb.app;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks for the name of a new database.
 */
class AddDatabaseDialog extends InputDialog {

	/**
	 * The null validator accepts any text, including an empty name.
	 */
	AddDatabaseDialog(final Shell shell, final String initialName) {
		super(shell, "Add Database", "Database name:", initialName, null);
	}
}
