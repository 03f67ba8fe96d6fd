package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.actions;

import t3.eldanex.gui.datamasking.datamaskinggui.dialogs.TargetCollection;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.JsonField;

/**
 * Represents an aggregation of target collection and command, which are used in conjunction
 * to change the target collection of a Data Masking unit.
 */
class TargetHistoryEntry
{
    /**
     * Same shape as TargetHistoryState; the action history here uses that class, not this one.
     */
    TargetCollection collection;
    JsonField command;
}
