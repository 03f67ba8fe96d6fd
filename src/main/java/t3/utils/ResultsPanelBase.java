package t3.utils;

import org.eclipse.swt.widgets.Composite;

/**
 * A panel that shows the results of work started from it. Background jobs report back on its
 * display thread, unless it has been disposed.
 */
public abstract class ResultsPanelBase extends Composite {

	protected ResultsPanelBase(Composite parent, int style) {
		// parent and style go to the SWT Composite unchanged.
		super(parent, style);
	}
}
