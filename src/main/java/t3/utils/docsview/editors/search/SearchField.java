package t3.utils.docsview.editors.search;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.docsview.editors.ValidationResult;
import t3.utils.docsview.editors.converters.ValueConverter;

/**
 * A field of a search: the text of the value looked for, turned into the value by the converter
 * of its type.
 */
public abstract class SearchField extends Composite {

	protected final Text text;
	protected final ValueConverter converter;

	protected SearchField(Composite parent, ValueConverter converter, int columns) {
		super(parent, SWT.NONE);
		// columns is the number of controls subclasses add to the row, text included.
		GridLayout layout = new GridLayout(columns, false);
		layout.marginWidth = layout.marginHeight = 0;
		setLayout(layout);
		// Set before the text is created; subclasses read both after super returns.
		this.converter = converter;
		text = new Text(this, SWT.BORDER | SWT.SEARCH);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	public Text getText() {
		return text;
	}

	/** The value searched for, or the error of the text. */
	public ValidationResult getValue() {
		// Converted again on every call; nothing is cached between calls.
		return converter.convert(text.getText());
	}
}
