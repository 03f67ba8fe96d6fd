/*
 * Table cell editor for BSON Binary values: createEditor returns a ValueConverter bound to
 * org.bson.types.Binary, paired with a text describing the expected input in the BinData(...)
 * form.
 */
package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.ConvertingCellEditor;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/**
 * Cell editor for Binary fields, written in mongo shell syntax.
 */
public class BinaryCellEditor extends ConvertingCellEditor {

	public BinaryCellEditor(Composite parent, IdUtil idUtil) {
		super(parent);
	}

	@Override
	protected ValueConverter createEditor() {
		return ValueConverter.of(org.bson.types.Binary.class, "binary data such as BinData(0, \"AQID\")");
	}
}
