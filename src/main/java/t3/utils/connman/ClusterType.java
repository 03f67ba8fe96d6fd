/*
 * Names four server deployment kinds a connection can target, each carrying display text for
 * getDescription, with is-methods that test this constant by identity and a DEFAULT of STANDALONE.
 */
package t3.utils.connman;

public enum ClusterType
{
    /**
     * The description is only returned by getDescription; toString is not overridden, so it still
     * yields the constant name.
     */
    STANDALONE( "Standalone" ),
    REPLICA_SET( "Replica Set" ),
    SHARDED_CLUSTER( "Sharded Cluster" ),
    DNS_SEEDLIST( "DNS Seedlist (mongo+srv connections)" )
    ;
    
    private String description;
    
    ClusterType( final String description_ )
    {
        description = description_;
    }
    
    public String getDescription( )
    {
        return description;
    }
    
    public boolean isStandalone( )
    {
        return STANDALONE == this;
    }
    
    public boolean isReplicaSet( )
    {
        return REPLICA_SET == this;
    }
    
    public boolean isShardedCluster( )
    {
        return SHARDED_CLUSTER == this;
    }
    
    public boolean isDNSSeedlist( )
    {
        return DNS_SEEDLIST == this;
    }
    
    public static ClusterType DEFAULT = STANDALONE; 
}
