/*
 * Supplies the table's rows by turning the entries of a FieldEntryModel input into an array.
 */
package t3.utils.export.fieldselect;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.pmw.tinylog.Logger;

/**
 * Generates field table data
 *
 */
public class FieldEntryContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof FieldEntryModel) {
			FieldEntryModel root = (FieldEntryModel) inputElement;
			return root.getEntries().toArray();
		}
		// Any other input, including null, is logged as an error and produces an empty table
		// rather than an exception.
		Logger.error("Expected input of type " + FieldEntryModel.class.getCanonicalName());
		return new Object[] {};

	}

}
