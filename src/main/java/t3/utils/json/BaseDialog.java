package t3.utils.json;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Shell;

/**
 * An editor dialog that can be brought back to the front while it is open.
 */
public abstract class BaseDialog extends Dialog {

	protected BaseDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Brings the dialog to the front, restoring it when minimized.
	 */
	public void activate() {
		Shell shell = getShell();
		if (shell != null && !shell.isDisposed()) {
			shell.setMinimized(false);
			shell.forceActive();
		}
	}
}
