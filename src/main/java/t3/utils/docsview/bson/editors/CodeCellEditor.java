/*
 * Table cell editor for BSON Code values: createEditor returns a ValueConverter bound to
 * org.bson.types.Code, paired with a text describing the expected input in the Code(...) form.
 */
package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.ConvertingCellEditor;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/**
 * Cell editor for Code fields, written in mongo shell syntax.
 */
public class CodeCellEditor extends ConvertingCellEditor {

	public CodeCellEditor(Composite parent, IdUtil idUtil) {
		super(parent);
	}

	@Override
	protected ValueConverter createEditor() {
		return ValueConverter.of(org.bson.types.Code.class, "code such as Code(\"function() {}\")");
	}
}
