package t3.checks;

import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Whether a masking unit's target may change from one collection to another.
 */
public final class TargetChangeCheck {

	private TargetChangeCheck() {
	}

	/**
	 * A new target that is the unit's source collection itself is refused (masking in place asks
	 * first, through its own action): the user is told, and the answer is true.
	 */
	public static boolean isVetoed(Shell shell, TargetCollection source, TargetCollection target) {
		// A null target, or any target other than the source, passes; sameness is decided by
		// equals, not identity.
		if (target == null || !target.equals(source)) {
			return false;
		}
		// The user is told here, so a caller acting on true needs no message of its own.
		MessageDialogs.showError(shell, "Invalid Data Masking Target",
				"The target collection is the source collection. Use Mask in Place to mask the source collection itself.");
		return true;
	}
}
