/*
 * Copies a checkbox's checked state into the owning panel's option settings whenever it is
 * clicked, then revalidates the labels and refreshes the panel.
 */
package t3.utils.export.fieldselect;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener that stores a checkbox's selection in the panel settings on select
 *
 */
class CheckboxToggleListener extends SelectionAdapter {
	final FieldSelectionPanel owner;
	final Button checkbox;

	CheckboxToggleListener(FieldSelectionPanel owner, Button checkbox) {
		this.owner = owner;
		this.checkbox = checkbox;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.settings.getOptions().setOption(checkbox.getSelection());
		// Labels are revalidated before the refresh, so the redrawn panel reflects the new option
		// value.
		owner.validateLabels();
		owner.refresh();
	}

}
