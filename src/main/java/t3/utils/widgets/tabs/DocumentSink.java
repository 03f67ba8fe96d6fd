package t3.utils.widgets.tabs;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

/**
 * A tab of the main window's tab area that a view puts its control into.
 */
public class DocumentSink extends CTabItem {

	/**
	 * The tab is not tied to a control when created; a view sets one with setControl, and
	 * dispose() then disposes it along with the tab.
	 */
	public DocumentSink(CTabFolder parent, int style) {
		super(parent, style);
	}

	/** The title without its styles. */
	public void setTitle(StyledString title) {
		setText(title.getString());
	}

	/** A closed tab's control goes with it. */
	@Override
	public void dispose() {
		// The control is read before super.dispose(), because a disposed item no longer gives it.
		// The isDisposed() check makes a second dispose() call do nothing to the control.
		final Control control = isDisposed() ? null : getControl();
		super.dispose();
		if (control != null) {
			control.dispose();
		}
	}

	/**
	 * SWT rejects subclasses of its widgets unless checkSubclass is overridden to allow them.
	 */
	@Override
	protected void checkSubclass() {
		// a plain tab item with a title setter
	}
}
