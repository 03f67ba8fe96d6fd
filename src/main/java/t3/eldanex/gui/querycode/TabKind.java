package t3.eldanex.gui.querycode;

/**
 * The enum defines the tabs that contain a query code tab: Collection Tab, IntelliShell,
 * SQL tab, Aggregation and Query profiler. Each is associated with an appropriate tab name.
 *
 */
public enum TabKind {
    /**
     * The display names are passed to the query listener as the tab name when the language is
     * switched.
     */
    COLLECTION_TAB("Collection tab"), INTELLI_SHELL("IntelliShell tab"), SQL_TAB("SQL tab"), AGGREGATION_EDITOR(
        "Aggregate tab"), QUERY_PROFILER("Query profiler tab");

    private final String tabName;

    /**
     * Each constant keeps the fixed display name given to it here.
     */
    private TabKind(String tabName) {
        this.tabName = tabName;
    }

    /**
     * Gets the name of the tab
     * 
     * @return tab name
     */
    public String getTabName() {
        return this.tabName;
    }
}
