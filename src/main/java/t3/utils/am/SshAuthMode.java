package t3.utils.am;

/**
 * How an SSH tunnel authenticates: with a password or a private key.
 */
public enum SshAuthMode
{
    PASSWORD( "password" ),
    PRIVATE_KEY( "privatekey" );

    private final String name;

    SshAuthMode( final String name )
    {
        this.name = name;
    }

    /**
     * Unknown names give PASSWORD.
     */
    public static SshAuthMode fromString( final String name )
    {
        // Null and unknown names give PASSWORD. The match is case-sensitive.
        return PRIVATE_KEY.name.equals( name ) ? PRIVATE_KEY : PASSWORD;
    }

    @Override
    public String toString( )
    {
        // The stored name, so toString and fromString round-trip.
        return name;
    }
}
