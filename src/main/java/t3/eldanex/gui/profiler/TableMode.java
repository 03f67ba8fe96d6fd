/*
 * Two table modes, passed through the panels' base-class constructor.
 */
package t3.eldanex.gui.profiler;

public enum TableMode {
    GROUP_BY_TABLE,
    RESULTS_TABLE
}
