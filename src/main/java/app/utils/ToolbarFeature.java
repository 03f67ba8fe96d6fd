/*
 * Lists the toolbar entries in declaration order, each with the text shown on the toolbar, a short
 * lowercase id and a tooltip. Callers read the three strings through the getters. getAppFeature
 * maps nine of the twenty-two entries to a licensed AppFeature and returns null for the rest.
 */
package app.utils;

public enum ToolbarFeature {
    CONNECT("Connect", "connect", "Connect to a MongoDB instance or cluster"),
    COLLECTION("Collection", "collection", "Query and update the selected collection"),
    INTELLISHELL("IntelliShell","intellishell","Edit and run MongoDB Shell queries and scripts"),
    SQL("SQL","sql","Query MongoDB with SQL"), 
    AGGREGATE("Aggregate","aggregate", "Create and run an aggregation pipeline"),
    VALUE_SEARCH("Search in...","valuesearch","Perform wide-ranging searches on the values stored in a collection, database, or server"),
    COMPARE("Compare","compare", "Compare and synchronize collections"), 
    SCHEMA("Schema","schema","Analyze collection schemas"),
    RESCHEMA("Reschema","reschema", "Transform the schema of a collection"),
    TASKS("Tasks","tasks", "View and manage your saved Tasks"), 
    EXPORT("Export","export", "Export MongoDB data to other databases or file formats"),
    IMPORT("Import","import", "Import data from files or other databases into MongoDB"),
    DATAMASKING("Data Masking", "datamasking", "Mask your collection data"),
    SQLMIGRATION("SQL Migration", "sqlmigration", "Migrate to and from SQL databases"),
    /**
     * The arrow is part of the display name only; the ids sql2mon and mon2sql are plain ASCII.
     */
    SQLTOMONGO("SQL → MongoDB Migration", "sql2mon", "Migrate from SQL databases to MongoDB"),
    MONGOTOSQL("MongoDB → SQL Migration", "mon2sql", "Migrate from MongoDB to SQL databases"),
    USERS("Users", "users", "Manage MongoDB users"),
    ROLES("Roles", "roles", "Manage MongoDB roles"),
    FEEDBACK("Feedback", "feedback", "Provide your valuable feedback"),
    RESUME_TRIAL("Resume my Vendor App Trial","trial", "Resume your Vendor App full product trial"),
    WANT_MORE("Want More?","upsell", "Purchase a Vendor App license and enjoy more features"),
    QUERY_PROFILER("Query Profiler", "queryprofiler", "Analyze slow queries using MongoDB Profiler");
    
    /**
     * The three fields are assigned only by the constructor and have no setters, so each constant
     * keeps the strings from its declaration.
     */
    private String toolbarName;
    private String id;
    private String toolTipText;
    
    private ToolbarFeature(String toolbarName, String id, String toolTipText) {
        this.toolbarName = toolbarName;
        this.id = id;
        this.toolTipText = toolTipText;
    }
    
    /**
     * Returns the toolbar text, which may hold spaces and punctuation, as in Search in...; getId
     * returns the shorter lowercase form.
     */
    public String getName() {
        return this.toolbarName;
    }
    
    public String getId() {
        return this.id;
    }
    
    public String getToolTipText() {
        return this.toolTipText;
    }

    /**
     * The licensed feature the entry opens, as the upgrade dialog lists the entries by edition
     * (see AppContext.hasFeature); null for an entry that no edition decides on.
     */
    public AppFeature getAppFeature() {
        switch (this) {
        case COLLECTION: return AppFeature.COLLECTION_TAB;
        case INTELLISHELL: return AppFeature.INTELLISHELL;
        case AGGREGATE: return AppFeature.AGGREGATION_EDITOR;
        case COMPARE: return AppFeature.DATA_COMPARE;
        case DATAMASKING: return AppFeature.DATA_MASKING;
        case QUERY_PROFILER: return AppFeature.QUERY_PROFILER;
        // All three migration entries map to the same feature, so one licence decision covers the
        // combined entry and both directions.
        case SQLMIGRATION: case SQLTOMONGO: case MONGOTOSQL: return AppFeature.SQL_MIGRATION;
        // Thirteen entries reach this branch, among them CONNECT, SQL, EXPORT, IMPORT, FEEDBACK,
        // RESUME_TRIAL and WANT_MORE, so callers must handle null.
        default: return null;
        }
    }

}
