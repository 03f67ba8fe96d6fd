package t3.task.common;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks the user to confirm a task before it runs or is scheduled.
 */
public final class ConfirmDialogs {

	private ConfirmDialogs() {
	}

	/** Asks whether the task with that many units is to run (or be scheduled); true for yes. */
	public static boolean confirmUnits(final Shell shell, final int units, final ConfirmKind kind) {
		return MessageDialog.openQuestion(shell, "Confirm", "Do you want to " + kind.verb + " the task with " + units
				+ (units == 1 ? " unit?" : " units?"));
	}
}
