package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Asks whether unsaved changes are saved: Save, Discard, Discard All (only when several tabs
 * close) or Cancel. Closing the dialog cancels.
 */
public final class SaveChangesDialog {
    private SaveChangesDialog() {
    }

    public static SaveChoice open(final Shell shell, final String title, final String message, final boolean multiple) {
        // choices and buttons must stay in the same order, since the button index picks the
        // choice.
        final SaveChoice[] choices = multiple
                ? new SaveChoice[] { SaveChoice.SAVE, SaveChoice.DISCARD, SaveChoice.DISCARD_ALL, SaveChoice.CANCEL }
                : new SaveChoice[] { SaveChoice.SAVE, SaveChoice.DISCARD, SaveChoice.CANCEL };
        final String[] buttons = multiple
                ? new String[] { "&Save", "&Discard", "Discard &All", "Cancel" }
                : new String[] { "&Save", "&Discard", "Cancel" };
        // Button 0, Save, is the default. The & marks each button's mnemonic letter.
        final int index = MessageDialogs.openDialog(shell, title, message, MessageDialog.QUESTION, buttons, 0);
        // A closed dialog (-1) counts as Cancel.
        return index < 0 ? SaveChoice.CANCEL : choices[index];
    }
}
