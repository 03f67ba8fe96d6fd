package t3.eldanex.gui.aggregation;

/**
 * A row of the aggregation-stage table that groups the rows under it: a stage groups the lines of
 * its specification.
 */
public abstract class GroupNode {

    /**
     * Called once the node is fully built, after the changes made while building it.
     */
    protected void initialize() {
    }

    /**
     * Called after each change of the node. Nothing is notified yet: the stage list that reacts to
     * the changes belongs to the aggregation editor.
     */
    protected void fireChanged() {
    }
}
