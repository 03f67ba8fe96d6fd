package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

/**
 * Defines an interface for executing actions in the UI.
 */
public interface Command
{
    /**
     * Executes the current action.
     * @return true if the action was executed, false otherwise
     */
    boolean execute();

    /**
     * Reverts the changes made by the current action.
     */
    void undo();

    /**
     * Repeats the changes made by the current action.
     */
    void redo();
}
