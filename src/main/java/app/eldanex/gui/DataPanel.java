package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;

/**
 * A panel shown as a tab of a {@link ViewHost}.
 */
class DataPanel extends Composite {

	DataPanel(final CTabFolder folder) {
		// No style bits; its parent is the tab folder itself.
		super(folder, SWT.NONE);
	}
}
