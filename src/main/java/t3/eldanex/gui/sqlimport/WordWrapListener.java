package t3.eldanex.gui.sqlimport;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Wraps the lines of the dialog's editor while its check box is selected.
 */
class WordWrapListener extends SelectionAdapter {

	final SqlQueryDialog dialog;

	WordWrapListener(final SqlQueryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// Wrapping follows the check box on every click, on or off.
		dialog.setWordWrap(((Button) e.widget).getSelection());
	}
}
