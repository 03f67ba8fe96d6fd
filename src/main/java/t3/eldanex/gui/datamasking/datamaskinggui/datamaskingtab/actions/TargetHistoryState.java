package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.JsonField;

/**
 * Represents an aggregation of target collection and command, which are used in conjunction
 * to change the target collection of a Data Masking unit. E.g. History of changes for the
 * Change target collection action.
 */
class TargetHistoryState
{
    /**
     * One snapshot in the change history: the target and a private copy of the root field at that
     * moment.
     */
    TargetCollection collection;
    JsonField command;
    /** Where the collection above is a changed source, the target that went with it. */
    TargetCollection target;
}
