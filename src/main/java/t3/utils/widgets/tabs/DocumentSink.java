package t3.utils.widgets.tabs;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

/**
 * A tab of the main window's tab area that a view puts its control into.
 */
public class DocumentSink extends CTabItem {

	public DocumentSink(CTabFolder parent, int style) {
		super(parent, style);
	}

	/** The title without its styles. */
	public void setTitle(StyledString title) {
		setText(title.getString());
	}

	@Override
	protected void checkSubclass() {
		// a plain tab item with a title setter
	}
}
