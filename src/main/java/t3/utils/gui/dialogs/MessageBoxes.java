/*
 * Two static shorthands that open an error box or a warning box through MessageDialogs, adding
 * nothing to the call.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * Short error and warning boxes.
 */
public final class MessageBoxes {
    private MessageBoxes() {
    }

    public static void showError(final Shell shell, final String title, final String message) {
        MessageDialogs.showError(shell, title, message);
    }

    public static void warning(final Shell shell, final String title, final String message) {
        MessageDialogs.showWarning(shell, title, message);
    }
}
