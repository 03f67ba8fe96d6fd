/*
 * JFace action that activates the application window's shell and then asks that window to bring
 * the same shell to the front.
 */
package app.eldanex.gui;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

class ActivateShellAction extends Action {

	final MenuContext parent;

	ActivateShellAction(MenuContext parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void run() {
		Shell shell = parent.appWindow.getShell();
		shell.setActive();
		parent.appWindow.bringToFront(shell);
	}
}
