package t3.task.common;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Asks before a task is run or scheduled.
 */
public final class ConfirmDialogs {

	private ConfirmDialogs() {
	}

	/** Whether the user wants the task of the given number of units run (or scheduled). */
	public static boolean confirm(Shell shell, int units, ConfirmKind kind) {
		return MessageDialogs.confirm(shell, kind.title + " Task", "Do you want to " + kind.verb + " the task with " + units + " unit(s)?");
	}
}
