package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Modal message dialogs (JFace MessageDialog). Kinds are the MessageDialog constants (NONE 0,
 * ERROR 1, INFORMATION 2, QUESTION 3, WARNING 4, ...).
 */
public final class MessageDialogs {
    private MessageDialogs() {
    }

    /** Opens a dialog with the given buttons; returns the index of the pressed button, -1 if closed. */
    public static int openDialog(final Shell shell, final String title, final String message, final int kind, final String[] buttons, final int defaultIndex) {
        // With a null image, the icon comes from kind.
        final MessageDialog dialog = new MessageDialog(shell, title, null, message, kind, defaultIndex, buttons);
        final int rc = dialog.open();
        // SWT.DEFAULT is -1, so a dialog closed without a button gives -1.
        return rc == SWT.DEFAULT ? -1 : rc;
    }

    /**
     * As openDialog, with a group of radio options labelled optionLabel under the message; the
     * result holds the pressed button and the chosen option.
     */
    public static OptionDialogResult openOptionDialog(final Shell shell, final String title, final String message, final int kind, final String[] buttons, final int defaultIndex,
            final String optionLabel, final String[] options, final int defaultOption) {
        final OptionDialog dialog = new OptionDialog(shell, title, message, kind, buttons, defaultIndex, optionLabel, options, defaultOption);
        final int button = dialog.open();
        // The option is read even when the dialog was closed. If no radio was touched, it is the
        // default option.
        return new OptionDialogResult(button == SWT.DEFAULT ? -1 : button, dialog.getSelectedOption());
    }

    public static void showError(final Shell shell, final String title, final String message) {
        MessageDialog.openError(shell, title, message);
    }

    /** Shows the message with the error's message below it; the error is logged. */
    public static void showError(final Shell shell, final String title, final String message, final Throwable error) {
        // The error is logged before the modal dialog blocks.
        Logger.error(error, message);
        // describe puts a blank line between the message and the error text. A null error adds
        // nothing.
        MessageDialog.openError(shell, title, message + describe(error));
    }

    /** Same as {@link #show(Shell, String, Throwable)}. */
    public static void showError(final Shell shell, final String title, final Throwable error) {
        show(shell, title, error);
    }

    /** Shows the error's message; the error is logged. */
    public static void show(final Shell shell, final String title, final Throwable error) {
        Logger.error(error, title);
        // trim drops the leading blank line. A null error gives an empty message.
        MessageDialog.openError(shell, title, describe(error).trim());
    }

    public static void showWarning(final Shell shell, final String title, final String message) {
        MessageDialog.openWarning(shell, title, message);
    }

    public static void showMessage(final Shell shell, final String title, final String message) {
        MessageDialog.openInformation(shell, title, message);
    }

    public static boolean confirm(final Shell shell, final String title, final String message) {
        // True only for OK; closing the dialog gives false.
        return MessageDialog.openConfirm(shell, title, message);
    }

    private static String describe(final Throwable error) {
        if (error == null) {
            return "";
        }
        // Falls back to the simple class name when the error has no message, e.g.
        // NullPointerException.
        final String text = error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
        return "\n\n" + text;
    }
}
