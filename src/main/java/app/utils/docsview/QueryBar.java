package app.utils.docsview;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The query bar of the documents view, holding the filter panel.
 */
public class QueryBar extends Composite {

	private final FilterPanel filterPanel;

	public QueryBar(Composite parent, int style) {
		super(parent, style);
		// One column: the filter panel takes the whole row.
		setLayout(new GridLayout(1, false));
		filterPanel = new FilterPanel(this, 0);
		// Stretches across the bar's full width.
		filterPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	}

	public FilterPanel getFilterPanel() {
		return filterPanel;
	}
}
