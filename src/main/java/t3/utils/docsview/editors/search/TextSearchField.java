package t3.utils.docsview.editors.search;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.editors.converters.ValueConverter;
import t3.utils.retrieval.IdUtil;

/** A search field whose value is typed as text. */
public class TextSearchField extends SearchField {

	public TextSearchField(Composite parent, ValueConverter converter, IdUtil idUtil) {
		// One column: the text only.
		super(parent, converter, 1);
	}
}
