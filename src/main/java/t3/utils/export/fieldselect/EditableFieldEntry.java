/*
 * Field entry whose selection, label and field type can change after it is built, while its
 * primary-key flag, name and source JSON field stay fixed. Because isEditable always returns true,
 * the check-state provider leaves it ungrayed and the name-editing support lets the user change
 * its label.
 */
package t3.utils.export.fieldselect;

import t3.veltavio.value.JsonContainer;
import t3.utils.document.FieldType;

/**
 * A type of field entry whose properties can be changed.
 *
 */
class EditableFieldEntry implements FieldEntry {
	private boolean selected;
	private final boolean primaryKey;
	private final String name;
	private final JsonContainer field;
	private String label;
	private FieldType fieldType;

	public EditableFieldEntry(boolean selected, boolean primaryKey, String name, JsonContainer field, String label, FieldType fieldType) {
		this.selected = selected;
		this.primaryKey = primaryKey;
		this.name = name;
		this.field = field;
		this.label = label;
		this.fieldType = fieldType;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean b) {
		this.selected = b;
	}

	@Override
	public boolean isPrimaryKey() {
		return primaryKey;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public JsonContainer getField() {
		return field;
	}

	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * NameEditingSupport stores the edited text here and then has the panel revalidate its labels.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public FieldType getFieldType() {
		return fieldType;
	}

	public void setFieldType(FieldType fieldType) {
		this.fieldType = fieldType;
	}
}
