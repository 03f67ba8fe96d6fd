package t3.utils.gui.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * Confirmation and error dialogs.
 */
public final class Dialogs {
    private Dialogs() {
    }

    /** OK/Cancel question; true when OK was pressed. */
    public static boolean confirm(final Shell shell, final String title, final String message) {
        // Closing the dialog counts as Cancel.
        return MessageDialogs.confirm(shell, title, message);
    }

    public static void showException(final Shell shell, final String title, final Throwable error) {
        // Also logs the error.
        MessageDialogs.show(shell, title, error);
    }
}
