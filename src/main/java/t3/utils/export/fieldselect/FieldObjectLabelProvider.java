/*
 * Supplies the text of the object column from each entry's JSON field.
 */
package t3.utils.export.fieldselect;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.veltavio.value.JsonContainer;

/**
 * Provides object field for field table data
 *
 */
public class FieldObjectLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		JsonContainer jsonContainer = ((FieldEntry) element).getField();
		// Entries with no field, such as read-only entries whose getField returns null, get an
		// empty cell.
		if (jsonContainer != null) {
			return jsonContainer.toString();
		}
		return "";
	}
}
