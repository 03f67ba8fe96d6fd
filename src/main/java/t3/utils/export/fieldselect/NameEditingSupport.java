/*
 * Lets the user edit a field entry's label in the table, enabling the cell editor only for entries
 * that report themselves editable.
 */
package t3.utils.export.fieldselect;

import org.eclipse.jface.viewers.TableViewer;

import t3.utils.viewers.TableEditingSupport;

/**
 * Allows the label to be edited
 *
 */
class NameEditingSupport extends TableEditingSupport {
	final FieldSelectionPanel owner;

	NameEditingSupport(FieldSelectionPanel owner, TableViewer viewer) {
		super(viewer);
		this.owner = owner;
	}

	@Override
	protected Object getValue(Object element) {
		return ((FieldEntry) element).getLabel();
	}

	@Override
	protected void setValue(Object element, Object value) {
		// Only EditableFieldEntry has a label setter, so values for other entries are ignored;
		// after storing a value, labels are revalidated and the panel refreshed.
		if (element instanceof EditableFieldEntry) {
			((EditableFieldEntry) element).setLabel((String)value);
			owner.validateLabels();
			owner.refresh();
		}
	}

	@Override
	protected boolean canEdit(Object element) {
		return ((FieldEntry)element).isEditable();
	}
}
