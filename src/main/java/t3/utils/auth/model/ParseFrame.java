package t3.utils.auth.model;

/**
 * The resource of a privilege: the cluster, any resource, or a collection of a database. An empty
 * collection name stands for all collections of the database, an empty database name for all
 * databases.
 */
public class ParseFrame {

    private final boolean cluster;
    private final boolean anyResource;
    private final String database;
    private final String collection;

    /**
     * Private, so only the three factories build it, and at most one of cluster and anyResource is
     * true.
     */
    private ParseFrame( boolean cluster, boolean anyResource, String database, String collection ) {
        this.cluster = cluster;
        this.anyResource = anyResource;
        this.database = database;
        this.collection = collection;
    }

    public static ParseFrame forCollection( String database, String collection ) {
        return new ParseFrame( false, false, database, collection );
    }

    public static ParseFrame cluster() {
        // The cluster and any-resource forms carry no database or collection; both getters return
        // null for them.
        return new ParseFrame( true, false, null, null );
    }

    public static ParseFrame anyResource() {
        return new ParseFrame( false, true, null, null );
    }

    public boolean isCluster() {
        return cluster;
    }

    public boolean isAnyResource() {
        return anyResource;
    }

    public String getDatabase() {
        return database;
    }

    /**
     * Same value as getDatabase.
     */
    public String getDb() {
        return database;
    }

    public String getCollection() {
        return collection;
    }
}
