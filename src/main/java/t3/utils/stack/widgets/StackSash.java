package t3.utils.stack.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.tabs.DocumentSink;

/**
 * Pages stacked as tabs, one shown at a time.
 */
public class StackSash extends CTabFolder {

	public StackSash(Composite parent, int style) {
		super(parent, style);
	}

	public StackContainer createContainer() {
		return new StackContainer(this);
	}

	/** A page for the panel made in the container; a closable one has a close button. */
	public DocumentSink createPage(StackContainer container, boolean closable) {
		// The container isn't read. SWT.CLOSE gives the tab its close button.
		return new DocumentSink(this, closable ? SWT.CLOSE : SWT.NONE);
	}

	public void showPage(DocumentSink page) {
		setSelection(page);
	}

	/**
	 * Left empty because SWT otherwise throws on subclasses of its widgets made outside its own
	 * packages.
	 */
	@Override
	protected void checkSubclass() {
		// a plain tab folder
	}
}
