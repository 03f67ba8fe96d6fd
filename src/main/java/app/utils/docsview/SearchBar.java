package app.utils.docsview;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The search bar above the documents; hidden while inactive.
 */
public class SearchBar extends Composite {

	public SearchBar(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Shows or hides the bar; a hidden bar takes no room in a GridLayout.
	 */
	public void setActive(boolean active) {
		setVisible(active);
		if (getLayoutData() instanceof GridData) {
			((GridData) getLayoutData()).exclude = !active;
		}
		getParent().layout(true);
	}
}
