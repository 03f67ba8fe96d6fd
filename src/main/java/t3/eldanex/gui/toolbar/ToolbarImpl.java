/*
 * An SWT ToolBar that always adds SWT.FLAT to the style it is given.
 */
package t3.eldanex.gui.toolbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * A flat SWT toolbar.
 */
public class ToolbarImpl extends ToolBar implements Toolbar {

	public ToolbarImpl(Composite parent, int style) {
		super(parent, style | SWT.FLAT);
	}

	/**
	 * SWT rejects subclasses of its widgets unless checkSubclass is overridden.
	 */
	@Override
	protected void checkSubclass() {
		// a plain toolbar
	}
}
