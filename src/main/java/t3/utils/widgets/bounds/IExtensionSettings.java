package t3.utils.widgets.bounds;

import org.eclipse.swt.widgets.Shell;

/**
 * Where a task started from a window reports: the window's shell.
 */
public class IExtensionSettings {

	private final Shell shell;

	/**
	 * Keeps the shell as given; nothing checks it.
	 */
	public IExtensionSettings(Shell shell) {
		this.shell = shell;
	}

	public Shell getShell() {
		return shell;
	}
}
