package t3.utils.gui.dialogs;

/**
 * What the user chose in an option dialog: the pressed button (-1 if closed) and the selected
 * option.
 */
public class OptionDialogResult {
    public final int buttonIndex;
    /**
     * Stays the default option when the user picked none, even if the dialog was closed.
     */
    public final int optionIndex;

    public OptionDialogResult(final int buttonIndex, final int optionIndex) {
        this.buttonIndex = buttonIndex;
        this.optionIndex = optionIndex;
    }
}
