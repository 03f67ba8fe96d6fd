package t3.utils.connman;

/**
 * Whether data edits are allowed on a connection: as the global preference says, always, or never.
 */
public enum EnableMode
{
    GLOBAL_DEFAULT( "default" ),
    ALWAYS_ENABLED( "always" ),
    NEVER_ENABLED( "never" );

    /**
     * This is the text used by toString and fromString. Matching is case-sensitive.
     */
    private final String name;

    EnableMode( final String name )
    {
        this.name = name;
    }

    /**
     * Unknown names and null give GLOBAL_DEFAULT.
     */
    public static EnableMode fromString( final String s )
    {
        // Comparing mode.name.equals(s) never matches a null s, so null falls through to the
        // default.
        for( var mode : values() )
        {
            if( mode.name.equals( s ) )
            {
                return mode;
            }
        }
        return GLOBAL_DEFAULT;
    }

    @Override
    public String toString( )
    {
        return name;
    }
}
