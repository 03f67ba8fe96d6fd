package t3.utils.connman;

/**
 * Which data edits an "always enabled" connection allows: updates, deletions or both. NONE when
 * neither is set.
 */
public enum ExtendedEnableMode
{
    NONE( "none" ),
    ALWAYS_ENABLED_FOR_UPDATE( "update" ),
    ALWAYS_ENABLED_FOR_DELETION( "deletion" ),
    ALWAYS_ENABLED_FOR_UPDATE_AND_DELETION( "updateAndDeletion" );

    private final String name;

    ExtendedEnableMode( final String name )
    {
        this.name = name;
    }

    /**
     * Unknown names and null give NONE.
     */
    public static ExtendedEnableMode fromString( final String s )
    {
        for( var mode : values() )
        {
            if( mode.name.equals( s ) )
            {
                return mode;
            }
        }
        return NONE;
    }

    /**
     * Turns the two flags into one mode. For example, (false, true) gives
     * ALWAYS_ENABLED_FOR_DELETION and (false, false) gives NONE.
     */
    public static ExtendedEnableMode fromBooleans( final boolean update, final boolean deletion )
    {
        if( update && deletion )
        {
            return ALWAYS_ENABLED_FOR_UPDATE_AND_DELETION;
        }
        if( update )
        {
            return ALWAYS_ENABLED_FOR_UPDATE;
        }
        return deletion ? ALWAYS_ENABLED_FOR_DELETION : NONE;
    }

    @Override
    public String toString( )
    {
        return name;
    }
}
