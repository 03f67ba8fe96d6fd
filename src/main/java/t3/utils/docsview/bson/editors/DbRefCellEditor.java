/*
 * Cell editor for DBRef cells: its text is parsed as mongo shell syntax and kept only when it
 * yields a com.mongodb.DBRef, otherwise the error names the DBRef(\"coll\", 1) example.
 */
package t3.utils.docsview.bson.editors;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.ConvertingCellEditor;
import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/**
 * Cell editor for DbRef fields, written in mongo shell syntax.
 */
public class DbRefCellEditor extends ConvertingCellEditor {

	public DbRefCellEditor(Composite parent, IdUtil idUtil) {
		super(parent);
	}

	@Override
	protected ValueConverter createEditor() {
		// Called from the superclass constructor, so it must not use fields of this class, which
		// are not yet assigned at that point.
		return ValueConverter.of(com.mongodb.DBRef.class, "a DBRef such as DBRef(\"coll\", 1)");
	}
}
