package t3.utils.gui.dialogs;

/**
 * The answer to a "save changes?" prompt.
 */
public enum SaveChoice {
    SAVE,
    DISCARD,
    /**
     * Only offered when several tabs close.
     */
    DISCARD_ALL,
    CANCEL
}
