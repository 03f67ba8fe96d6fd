/*
 * Cell editor for Symbol cells: SymbolConverter parses the text as mongo shell syntax and rejects
 * any parsed value that is not an org.bson.types.Symbol.
 */
package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.bson.editors.converters.SymbolConverter;
import t3.utils.docsview.editors.ConvertingCellEditor;
import t3.utils.docsview.editors.converters.ValueConverter;

/**
 * Cell editor for Symbol fields.
 */
public class SymbolCellEditor extends ConvertingCellEditor {

	public SymbolCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected ValueConverter createEditor() {
		return new SymbolConverter();
	}
}
