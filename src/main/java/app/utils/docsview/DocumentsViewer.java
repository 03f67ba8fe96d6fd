package app.utils.docsview;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The tree/table area of the documents view, with its search bar on top.
 */
public class DocumentsViewer extends Composite {

	private final SearchBar searchBar;

	public DocumentsViewer(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(1, false));
		searchBar = new SearchBar(this, 0);
		searchBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	public SearchBar getSearchBar() {
		return searchBar;
	}
}
