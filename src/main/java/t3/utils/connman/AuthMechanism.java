package t3.utils.connman;

/**
 * How a connection authenticates. The display name is what the connection editor shows; the
 * mechanism name is the value of the URI option "authMechanism" (null for NONE and for the
 * driver's default SCRAM negotiation).
 */
public enum AuthMechanism
{
    /**
     * NONE has no mechanism name, so fromMechanismName only returns it for a null name without a
     * user.
     */
    NONE( "None", null ),
    SHA1( "SCRAM-SHA-1", "SCRAM-SHA-1" ),
    SHA256( "SCRAM-SHA-256", "SCRAM-SHA-256" ),
    KERBEROS( "Kerberos (GSSAPI)", "GSSAPI" ),
    LDAP( "LDAP (PLAIN)", "PLAIN" ),
    X509( "X.509", "MONGODB-X509" ),
    MONGODB_AWS( "AWS IAM", "MONGODB-AWS" ),
    OIDC( "OIDC", "MONGODB-OIDC" );

    private final String displayName;
    private final String mechanismName;

    AuthMechanism( final String displayName, final String mechanismName )
    {
        this.displayName = displayName;
        this.mechanismName = mechanismName;
    }

    public String getDisplayName( )
    {
        return displayName;
    }

    public String getMechanismName( )
    {
        return mechanismName;
    }

    /**
     * The mechanism of a URI's "authMechanism" value (any case); a null value gives SHA256 when
     * the URI has a user, else NONE.
     */
    public static AuthMechanism fromMechanismName( final String name, final boolean hasUser )
    {
        if( name == null )
        {
            // With a user but no authMechanism option, the driver negotiates SCRAM, and that is
            // shown as SCRAM-SHA-256.
            return hasUser ? SHA256 : NONE;
        }
        for( var mechanism : values() )
        {
            // equalsIgnoreCase with NONE's null name is false, so NONE never matches here.
            if( name.equalsIgnoreCase( mechanism.mechanismName ) )
            {
                return mechanism;
            }
        }
        // An unknown name throws instead of falling back to a default.
        throw new IllegalArgumentException( "Unknown authentication mechanism: " + name );
    }
}
