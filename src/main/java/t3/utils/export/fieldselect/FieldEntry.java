package t3.utils.export.fieldselect;

import t3.veltavio.value.JsonContainer;
import t3.utils.document.FieldType;

/**
 * Represents a field entry in the field select list of export wizards
 *
 */
public interface FieldEntry {
	/** @return  Whether this field's properties can be edited */
	boolean isEditable();
	boolean isSelected();
	boolean isPrimaryKey();
	String getName();
	/**
	 * May return null; FieldObjectLabelProvider then shows an empty string.
	 */
	JsonContainer getField();
	String getLabel();
	FieldType getFieldType();
}
