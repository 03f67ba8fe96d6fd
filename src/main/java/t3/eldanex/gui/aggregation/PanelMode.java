package t3.eldanex.gui.aggregation;

/**
 * What an output panel shows: its placeholder, the running execution, or the results.
 */
public enum PanelMode {
    Empty,
    ExecutionPlaceholder,
    /**
     * Refresh runs a stage pane again only while it is in this mode.
     */
    Results
}
