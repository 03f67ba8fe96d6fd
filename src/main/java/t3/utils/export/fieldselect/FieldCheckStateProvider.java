/*
 * Gives each field entry's checkbox state, checked when the entry is selected and grayed when it
 * is not editable.
 */
package t3.utils.export.fieldselect;

import org.eclipse.jface.viewers.ICheckStateProvider;

/**
 * Whether each field is checked or grayed
 *
 */
class FieldCheckStateProvider implements ICheckStateProvider {
	final FieldSelectionPanel owner;

	FieldCheckStateProvider(FieldSelectionPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean isChecked(Object element) {
		return ((FieldEntry)element).isSelected();
	}

	@Override
	public boolean isGrayed(Object element) {
		// Read-only entries report isEditable false, so they always appear grayed.
		return !((FieldEntry)element).isEditable();
	}
}
