package t3.veltavio;

/**
 * The SQL database kinds (and versions with their own dialect).
 */
public enum SqlFormat
{
    /**
     * Each kind's usual server port. The versioned kinds share the port of their base kind.
     */
    ORACLE( 1521 ),
    ORACLE_12C( 1521 ),
    ORACLE_12_2C_PLUS( 1521 ),
    POSTGRE( 5432 ),
    POSTGRE_9_2( 5432 ),
    MSSQL( 1433 ),
    MSSQL_2016( 1433 ),
    DB2( 50000 ),
    SYBASE( 5000 ),
    MYSQL( 3306 ),
    MYSQL_5_7( 3306 );

    private final int defaultPort;

    SqlFormat( final int defaultPort )
    {
        this.defaultPort = defaultPort;
    }

    /**
     * The format of the name (any case); null for unknown names.
     */
    public static SqlFormat fromString( final String name )
    {
        // Matches constant names, so "postgre_9_2" gives POSTGRE_9_2. A null name matches none and
        // gives null.
        for( final SqlFormat format : values() )
        {
            if( format.name().equalsIgnoreCase( name ) )
            {
                return format;
            }
        }
        return null;
    }

    /**
     * The versioned kinds count as their base kind.
     */
    public boolean isOracle( )
    {
        return this == ORACLE || this == ORACLE_12C || this == ORACLE_12_2C_PLUS;
    }

    public boolean isMSSQL( )
    {
        return this == MSSQL || this == MSSQL_2016;
    }

    public int getDefaultPort( )
    {
        return defaultPort;
    }
}
