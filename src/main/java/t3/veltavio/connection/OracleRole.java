package t3.veltavio.connection;

/**
 * The role an Oracle session connects as.
 */
public enum OracleRole
{
    DEFAULT( "Default" ),
    SYSDBA( "SYSDBA" ),
    SYSOPER( "SYSOPER" );

    private final String displayString;

    OracleRole( final String displayString )
    {
        this.displayString = displayString;
    }

    /**
     * The role of a display string (any case); unknown strings give DEFAULT.
     */
    public static OracleRole fromRoleString( final String role )
    {
        // Matches display strings, not constant names: "Default" and "sysdba" both match. A null
        // or unknown role gives DEFAULT.
        for( final OracleRole value : values() )
        {
            if( value.displayString.equalsIgnoreCase( role ) )
            {
                return value;
            }
        }
        return DEFAULT;
    }

    public String getDisplayString( )
    {
        return displayString;
    }
}
