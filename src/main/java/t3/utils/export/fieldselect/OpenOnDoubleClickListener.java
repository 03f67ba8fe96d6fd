/*
 * Opens the owning panel's field editor whenever the attached control is double-clicked; the mouse
 * event's position and button are not used.
 */
package t3.utils.export.fieldselect;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Listener that opens the field editor on double-click
 *
 */
class OpenOnDoubleClickListener extends MouseAdapter {
	final FieldSelectionPanel owner;

	OpenOnDoubleClickListener(FieldSelectionPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		owner.openFieldEditor();
	}
}
