package t3.eldanex.gui.aggregation;

/**
 * A row of the aggregation-stage table that groups stages instead of showing one.
 */
public interface GroupNode {
}
