/*
 * Cell editor for Timestamp cells: TimestampConverter parses the text as mongo shell syntax and
 * rejects any parsed value that is not an org.bson.BsonTimestamp.
 */
package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.bson.editors.converters.TimestampConverter;
import t3.utils.docsview.editors.ConvertingCellEditor;
import t3.utils.docsview.editors.converters.ValueConverter;

/**
 * Cell editor for Timestamp fields.
 */
public class TimestampCellEditor extends ConvertingCellEditor {

	public TimestampCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected ValueConverter createEditor() {
		return new TimestampConverter();
	}
}
