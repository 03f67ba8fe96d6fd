/*
 * Cell editor for ObjectId cells: ObjectIdConverter parses the text as mongo shell syntax and
 * rejects any parsed value that is not an org.bson.types.ObjectId.
 */
package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.bson.editors.converters.ObjectIdConverter;
import t3.utils.docsview.editors.ConvertingCellEditor;
import t3.utils.docsview.editors.converters.ValueConverter;

/**
 * Cell editor for ObjectId fields.
 */
public class ObjectIdCellEditor extends ConvertingCellEditor {

	public ObjectIdCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected ValueConverter createEditor() {
		return new ObjectIdConverter();
	}
}
