package t3.utils.gui;

import java.util.Optional;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A search box: a text field with a hint, which tells its listener of each change.
 */
public class SearchField extends Composite {

	private final Text text;
	private SearchListener listener;

	public SearchField(final Composite parent, final String hint, final int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout());
		text = new Text(this, style);
		text.setMessage(hint);
		text.addModifyListener(e -> {
			// Modify also fires for setText, so text set in code notifies the listener too.
			if (listener != null) {
				listener.searchChanged();
			}
		});
	}

	public void setSearchListener(final SearchListener listener) {
		this.listener = listener;
	}

	/** The text searched for ("" while the field is blank). */
	public Optional<String> getValue() {
		// Never empty; a blank field or spaces alone give "".
		return Optional.of(text.getText().trim());
	}

	public void setText(final String value) {
		text.setText(value);
	}
}
