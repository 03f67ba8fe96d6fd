package t3.utils.json;

import org.eclipse.swt.widgets.Shell;

/**
 * An open JSON editor window.
 */
public interface JsonEditor {

	/**
	 * Raises the open window; BaseDialog also restores it when minimized.
	 */
	void bringToFront();

	Shell getShell();
}
