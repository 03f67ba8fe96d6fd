package t3.task.common;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Asks the user to confirm a task before it runs or is scheduled.
 */
public final class ConfirmDialogs {

	private ConfirmDialogs() {
	}

	/** Asks whether the task with that many units is to run (or be scheduled); true for yes. */
	public static boolean confirmUnits(final Shell shell, final int units, final ConfirmKind kind) {
		// For 3 units with JOB_SCHEDULING: title "Schedule Task", question "Do you want to
		// schedule the task with 3 unit(s)?".
		return MessageDialogs.confirm(shell, kind.title + " Task", "Do you want to " + kind.verb + " the task with " + units + " unit(s)?");
	}

	/** The same as {@link #confirmUnits}. */
	public static boolean confirm(final Shell shell, final int units, final ConfirmKind kind) {
		return confirmUnits(shell, units, kind);
	}
}
