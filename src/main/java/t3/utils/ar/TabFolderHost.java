package t3.utils.ar;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;

/**
 * A tab folder that panels put their own tabs into.
 */
public class TabFolderHost extends CTabFolder {

	public TabFolderHost(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * SWT rejects widget subclasses unless checkSubclass is overridden. The empty body allows this
	 * class.
	 */
	@Override
	protected void checkSubclass() {
		// a plain tab folder
	}
}
