/*
 * Opens the owning panel's field editor whenever the attached widget fires a selection event; the
 * event's details are not used.
 */
package t3.utils.export.fieldselect;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener that opens the field editor on select
 *
 */
class OpenOnSelectListener extends SelectionAdapter {
	final FieldSelectionPanel owner;

	OpenOnSelectListener(FieldSelectionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.openFieldEditor();
	}
}
