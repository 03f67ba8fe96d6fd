/*
 * Cell editor whose StringConverter takes the typed text as the value unchanged, so no input is
 * ever refused with an error.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.converters.StringConverter;
import t3.utils.docsview.editors.converters.ValueConverter;

/**
 * Cell editor for string fields.
 */
public class StringCellEditor extends ConvertingCellEditor {

	public StringCellEditor(Composite parent) {
		super(parent);
	}

	@Override
	protected ValueConverter createEditor() {
		return new StringConverter();
	}
}
