package t3.utils.gui.a;

/**
 * What kind of credential a CredentialDialog asks for; it decides the label of the user field.
 */
public enum CredentialType
{
    /**
     * The label shown before the user field for this kind.
     */
    KERBEROS( "Principal:" );

    private final String userLabel;

    CredentialType( final String userLabel )
    {
        this.userLabel = userLabel;
    }

    public String getUserLabel( )
    {
        return userLabel;
    }
}
