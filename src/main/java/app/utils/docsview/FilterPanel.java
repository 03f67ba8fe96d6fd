package app.utils.docsview;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * The filter part of the query bar; collapsed, it is hidden and takes no room.
 */
public class FilterPanel extends Composite {

	public FilterPanel(Composite parent, int style) {
		super(parent, style);
	}

	public void setExpanded(boolean expanded) {
		setVisible(expanded);
		// Only GridData can exclude the panel; with other layout data a hidden panel keeps its
		// room.
		if (getLayoutData() instanceof GridData) {
			((GridData) getLayoutData()).exclude = !expanded;
		}
		getParent().layout(true);
	}
}
