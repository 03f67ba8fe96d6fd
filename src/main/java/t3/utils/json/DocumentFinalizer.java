package t3.utils.json;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "add to Collection History" checkbox of the editor sets the dialog's history option.
 */
class DocumentFinalizer extends SelectionAdapter {

	final BaseDialog dialog;
	final Button checkbox;

	DocumentFinalizer(BaseDialog dialog, Button checkbox) {
		this.dialog = dialog;
		this.checkbox = checkbox;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The history option follows the checkbox on every click, whether it is being turned on or
		// off.
		dialog.collectionHistory.setEnabled(checkbox.getSelection());
	}
}
