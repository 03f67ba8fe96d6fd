/*
 * Static entry points for error, warning and question dialogs, each passing its arguments
 * unchanged to MessageDialogs. Several names lead to the same call, so show and showError with a
 * Throwable both log the error and open the same dialog.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.widgets.Shell;

/**
 * Error, warning and question dialogs.
 */
public final class ErrorDialogs {
    private ErrorDialogs() {
    }

    public static void show(final Shell shell, final String title, final String message) {
        MessageDialogs.showError(shell, title, message);
    }

    public static void show(final Shell shell, final String title, final Throwable error) {
        MessageDialogs.show(shell, title, error);
    }

    public static void showError(final Shell shell, final String title, final String message) {
        MessageDialogs.showError(shell, title, message);
    }

    public static void showError(final Shell shell, final String title, final Throwable error) {
        MessageDialogs.show(shell, title, error);
    }

    public static void showError(final Shell shell, final String title, final String message, final Throwable error) {
        // The dialog shows the message with the error's message two lines below it, and the error
        // is logged under the message.
        MessageDialogs.showError(shell, title, message, error);
    }

    public static void showWarning(final Shell shell, final String title, final String message) {
        MessageDialogs.showWarning(shell, title, message);
    }

    /** Returns the index of the pressed button, -1 if the dialog was closed. */
    public static int showQuestion(final Shell shell, final String title, final String message, final int kind, final String[] buttons, final int defaultIndex) {
        // The order of the buttons gives the returned index: for {"Yes", "No"}, pressing No
        // returns 1.
        return MessageDialogs.openDialog(shell, title, message, kind, buttons, defaultIndex);
    }

    /**
     * Gives the same result as showQuestion.
     */
    public static int ask(final Shell shell, final String title, final String message, final int kind, final String[] buttons, final int defaultIndex) {
        return showQuestion(shell, title, message, kind, buttons, defaultIndex);
    }
}
