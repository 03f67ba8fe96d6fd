/*
 * Supplies the text of the field-type column for each field entry.
 */
package t3.utils.export.fieldselect;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.document.FieldType;

/**
 * Provides field types for field table data
 *
 */
public class FieldTypeLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		FieldType fieldType = ((FieldEntry)element).getFieldType();
		// UNDEFINED is shown to the user as Autodetect rather than with its own description.
		if (fieldType == FieldType.UNDEFINED) {
			return "Autodetect";
		}
		return fieldType.getDescription();
	}
}
