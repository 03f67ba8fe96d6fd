/*
 * Supplies the name column text, marking primary-key entries with a leading asterisk and a PRIMARY
 * KEY tooltip.
 */
package t3.utils.export.fieldselect;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * Provides the field name. Primary key is identified with an asterisk.
 *
 */
public class FieldNameLabelProvider extends ColumnLabelProvider {

	@Override
	public String getText(Object element) {
		FieldEntry entry = (FieldEntry)element;
		if (entry.isPrimaryKey()) {
			// For example, a primary-key field named id is shown as "* id".
			return "* " + entry.getName();
		}
		return entry.getName();
	}

	@Override
	public String getToolTipText(Object element) {
		if (((FieldEntry) element).isPrimaryKey()) {
			return "PRIMARY KEY";
		}
		return super.getToolTipText(element);
	}
}
