/*
 * Single-column text search field that shows the field type's description as the hint text of the
 * empty field; parsing and checking stay with the given converter.
 */
package t3.utils.docsview.editors.search;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.document.FieldType;
import t3.utils.retrieval.IdUtil;

/** A search field of a string value. */
public class StringSearchField extends TextSearchField {

	public StringSearchField(Composite parent, ValueConverter converter, FieldType type, IdUtil idUtil) {
		super(parent, converter, idUtil);
		text.setMessage(type.getDescription());
	}
}
