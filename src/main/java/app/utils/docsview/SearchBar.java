package app.utils.docsview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.docsview.editors.EditorFactory;
import t3.utils.docsview.editors.search.SearchField;

/**
 * The search bar above the documents: only the documents with a value that contains the text
 * (ignoring case) are shown. Hidden while inactive, and then it filters nothing.
 */
public class SearchBar extends Composite {

	private final SearchField field;

	public SearchBar(Composite parent, int style) {
		super(parent, style);
		// Two columns: label and search field.
		setLayout(new GridLayout(2, false));
		new Label(this, SWT.NONE).setText("Search:");
		field = EditorFactory.createTextFilter(this);
		field.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/** Runs the listener whenever the text searched for changes. */
	void onChange(Runnable listener) {
		// The listener is added to the text widget and stays for the widget's life.
		field.getText().addListener(SWT.Modify, e -> listener.run());
	}

	/** The text searched for, lower-cased; "" while the bar is hidden. */
	String getSearchText() {
		// Lower-cased, so the values compared with it must be lower-cased too.
		return isVisible() ? field.getText().getText().toLowerCase() : "";
	}

	/**
	 * Shows or hides the bar; a hidden bar takes no room in a GridLayout.
	 */
	public void setActive(boolean active) {
		setVisible(active);
		// Only GridData can exclude the bar from layout; other layout data leave its space in
		// place.
		if (getLayoutData() instanceof GridData) {
			((GridData) getLayoutData()).exclude = !active;
		}
		// Lays out again so the space of the bar is given or taken back at once.
		getParent().layout(true);
		// Firing Modify makes listeners filter again, since the search text switches between ""
		// and the typed text.
		field.getText().notifyListeners(SWT.Modify, null);
	}
}
