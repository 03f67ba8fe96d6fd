/*
 * Holds a shell so its settings can be asked for, and getSettings returns a new IExtensionSettings
 * around that same shell.
 */
package t3.utils.widgets.bounds;

import org.eclipse.swt.widgets.Shell;

/**
 * Finds the task settings of a window.
 */
public final class TaskVisitor {

	private final Shell shell;

	private TaskVisitor(Shell shell) {
		this.shell = shell;
	}

	public static TaskVisitor forShell(Shell shell) {
		return new TaskVisitor(shell);
	}

	public IExtensionSettings getSettings() {
		return new IExtensionSettings(shell);
	}
}
